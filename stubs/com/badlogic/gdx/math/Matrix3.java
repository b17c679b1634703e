// Stand-in for libGDX's Matrix3: a column-major 3x3 matrix (val[col * 3 + row]).
package com.badlogic.gdx.math;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class Matrix3 {
	public float[] val = { 1, 0, 0, 0, 1, 0, 0, 0, 1 };

	/** Inverts this matrix in place; throws when it is singular. */
	public Matrix3 inv() {
		float[] m = val;
		float det = m[0] * (m[4] * m[8] - m[7] * m[5]) - m[3] * (m[1] * m[8] - m[7] * m[2]) + m[6] * (m[1] * m[5] - m[4] * m[2]);
		if (det == 0) throw new GdxRuntimeException("Can't invert a singular matrix");
		float d = 1 / det;
		val = new float[] { (m[4] * m[8] - m[5] * m[7]) * d, (m[2] * m[7] - m[1] * m[8]) * d, (m[1] * m[5] - m[2] * m[4]) * d,
				(m[5] * m[6] - m[3] * m[8]) * d, (m[0] * m[8] - m[2] * m[6]) * d, (m[2] * m[3] - m[0] * m[5]) * d,
				(m[3] * m[7] - m[4] * m[6]) * d, (m[1] * m[6] - m[0] * m[7]) * d, (m[0] * m[4] - m[1] * m[3]) * d };
		return this;
	}

	/** this = this * m. */
	public Matrix3 mul(Matrix3 m) {
		float[] r = new float[9];
		for (int c = 0; c < 3; c++)
			for (int row = 0; row < 3; row++)
				for (int k = 0; k < 3; k++) r[c * 3 + row] += val[k * 3 + row] * m.val[c * 3 + k];
		val = r;
		return this;
	}
}
