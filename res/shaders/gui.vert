#version 330 core

layout(location = 0) in vec2 position;

uniform mat4 transformationMatrix;

out vec2 uv;

void main() {
	// The quad runs from -1 to 1; its texture from 0 to 1, top down.
	uv = vec2((position.x + 1.0) / 2.0, 1.0 - (position.y + 1.0) / 2.0);
	gl_Position = transformationMatrix * vec4(position, 0.0, 1.0);
}
