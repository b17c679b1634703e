// Stand-in for libGDX's Vector3: a mutable 3D vector.
package com.badlogic.gdx.math;

public class Vector3 {
	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 add(float x, float y, float z) {
		return set(this.x + x, this.y + y, this.z + z);
	}

	/** Multiplies this point by the matrix (with perspective divide). */
	public Vector3 prj(Matrix4 matrix) {
		float[] m = matrix.val;
		float w = 1f / (x * m[3] + y * m[7] + z * m[11] + m[15]);
		return set((x * m[0] + y * m[4] + z * m[8] + m[12]) * w, (x * m[1] + y * m[5] + z * m[9] + m[13]) * w,
				(x * m[2] + y * m[6] + z * m[10] + m[14]) * w);
	}
}
