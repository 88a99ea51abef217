#version 330 core

// One point a block: its position, tint and the mask of the faces to draw (Block.sidesToRender).
layout(location = 0) in ivec3 position;
layout(location = 1) in vec3 colorTint;
layout(location = 2) in int sides;

flat out ivec3 blockPosition;
flat out vec3 blockTint;
flat out int blockSides;

void main() {
	blockPosition = position;
	blockTint = colorTint;
	blockSides = sides;
	gl_Position = vec4(0.0, 0.0, 0.0, 1.0);
}
