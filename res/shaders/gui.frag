#version 330 core

in vec2 uv;

uniform sampler2D guiTexture;

out vec4 outColor;

void main() {
	outColor = texture(guiTexture, uv);
}
