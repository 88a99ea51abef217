#version 330 core

// Turns a block's point into the faces of its hexagonal prism that the side mask asks for.
layout(points) in;
layout(triangle_strip, max_vertices = 36) out;

flat in ivec3 blockPosition[];
flat in vec3 blockTint[];
flat in int blockSides[];

uniform mat4 projectionMatrix;
uniform mat4 viewMatrix;
uniform float radius;

out vec3 color;

const float y60 = 0.8660254;
// Corners in triangle strip order.
const int strip[6] = int[6](0, 1, 5, 2, 4, 3);

// Emits the point at axial x, distance r from the axis and angle a around it.
void emit(float x, float r, float a, vec3 shade) {
	color = shade;
	gl_Position = projectionMatrix * viewMatrix * vec4(x, r * sin(a), r * cos(a), 1.0);
	EmitVertex();
}

void main() {
	ivec3 p = blockPosition[0];
	int sides = blockSides[0];
	// Layer y runs from radius * 0.95^y (outer) to radius * 0.95^(y+1) (inner).
	float outer = radius * pow(0.95, float(p.y));
	float inner = outer * 0.95;
	float axial = 1.5 * float(p.x);
	float angle = float(p.x + 2 * p.z) * y60 / radius;
	float cornerX[6];
	float cornerA[6];
	for (int k = 0; k < 6; k++) {
		cornerX[k] = axial + cos(radians(60.0 * float(k)));
		cornerA[k] = angle + sin(radians(60.0 * float(k))) / radius;
	}
	vec3 tint = blockTint[0];
	
	// Bit 0: the outer hexagon; bit 1: the inner one.
	for (int h = 0; h < 2; h++) {
		if ((sides & (1 << h)) != 0) {
			float r = h == 0 ? outer : inner;
			for (int i = 0; i < 6; i++) emit(cornerX[strip[i]], r, cornerA[strip[i]], tint);
			EndPrimitive();
		}
	}
	// Bit 2 + k: the side between corners (k + 5) % 6 and k, a shade darker.
	for (int k = 0; k < 6; k++) {
		if ((sides & (4 << k)) != 0) {
			int a = (k + 5) % 6;
			emit(cornerX[a], outer, cornerA[a], tint * 0.75);
			emit(cornerX[a], inner, cornerA[a], tint * 0.75);
			emit(cornerX[k], outer, cornerA[k], tint * 0.75);
			emit(cornerX[k], inner, cornerA[k], tint * 0.75);
			EndPrimitive();
		}
	}
}
