#version 330 core

in vec3 color;

// 0 until World first sets it, and drawn as 1.
uniform float glow;

out vec4 outColor;

void main() {
	outColor = vec4(color * (glow == 0.0 ? 1.0 : glow), 1.0);
}
