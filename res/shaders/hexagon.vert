#version 330 core

layout(location = 0) in vec3 position;
layout(location = 1) in vec2 texCoords;
layout(location = 2) in vec3 colorTint;

uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;

out vec2 uv;
out vec3 tint;

void main() {
	uv = texCoords;
	tint = colorTint;
	gl_Position = projectionMatrix * viewMatrix * vec4(position, 1.0);
}
