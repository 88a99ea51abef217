#version 330 core

in vec2 uv;
in vec3 tint;

uniform sampler2D textureSampler;
// 0 until it is first set, and drawn as 1.
uniform float glow;

out vec4 outColor;

void main() {
	outColor = texture(textureSampler, uv) * vec4(tint, 1.0) * (glow == 0.0 ? 1.0 : glow);
}
