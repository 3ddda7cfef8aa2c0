package render.core;

import java.io.Serializable;

/**
 * A 4x4 matrix of the engine. Points are row vectors multiplied from the left, so row 3 holds the
 * translation and <code>a.matMul(b)</code> applies a first, then b.
 */
public class Matrix2 implements Serializable {

	private static final long serialVersionUID = 1L;

	float[][] mat = new float[4][4];

	public Matrix2() {
		setIdentity();
	}

	public Matrix2(Matrix2 other) {
		setTo(other);
	}

	public final void setIdentity() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				mat[i][j] = i == j ? 1f : 0f;
			}
		}
	}

	public final void setTo(Matrix2 source) {
		for (int i = 0; i < 4; i++) {
			System.arraycopy(source.mat[i], 0, mat[i], 0, 4);
		}
	}

	public final Matrix2 cloneMatrix() {
		return new Matrix2(this);
	}

	/**
	 * this = this * other
	 */
	public final void matMul(Matrix2 other) {
		float[][] a = mat;
		float[][] b = other.mat;
		float[][] r = new float[4][4];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j] + a[i][3] * b[3][j];
			}
		}
		for (int i = 0; i < 4; i++) {
			System.arraycopy(r[i], 0, a[i], 0, 4);
		}
	}

	public final void translate(float x, float y, float z) {
		mat[3][0] += x;
		mat[3][1] += y;
		mat[3][2] += z;
	}

	public final Vector3 getTranslation() {
		return new Vector3(mat[3][0], mat[3][1], mat[3][2]);
	}

	public final void rotateX(float angle) {
		if (angle == 0f) {
			return;
		}
		Matrix2 r = new Matrix2();
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		r.mat[1][1] = c;
		r.mat[1][2] = s;
		r.mat[2][1] = -s;
		r.mat[2][2] = c;
		matMul(r);
	}

	public final void rotateY(float angle) {
		if (angle == 0f) {
			return;
		}
		Matrix2 r = new Matrix2();
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		r.mat[0][0] = c;
		r.mat[0][2] = -s;
		r.mat[2][0] = s;
		r.mat[2][2] = c;
		matMul(r);
	}

	public final void rotateZ(float angle) {
		if (angle == 0f) {
			return;
		}
		Matrix2 r = new Matrix2();
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		r.mat[0][0] = c;
		r.mat[0][1] = s;
		r.mat[1][0] = -s;
		r.mat[1][1] = c;
		matMul(r);
	}

	/**
	 * Scales the 3x3 part.
	 */
	public final void scaleUniform(float scale) {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mat[i][j] *= scale;
			}
		}
	}

	/**
	 * Writes the full inverse of this matrix into dest and returns dest.
	 */
	public final Matrix2 invert(Matrix2 dest) {
		if (dest == null) {
			dest = new Matrix2();
		}
		float[] m = new float[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				m[i * 4 + j] = mat[i][j];
			}
		}
		float[] inv = new float[16];
		if (!android.opengl.Matrix.invertM(inv, 0, m, 0)) {
			dest.setIdentity();
			return dest;
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				dest.mat[i][j] = inv[i * 4 + j];
			}
		}
		return dest;
	}

	public final Matrix2 invertInto(Matrix2 dest) {
		return invert(dest);
	}

	/**
	 * Writes the inverse of the 3x3 part into dest (its translation stays as dest had it).
	 */
	public final Matrix2 invert3x3(Matrix2 dest) {
		if (dest == null) {
			dest = new Matrix2();
		}
		float[][] m = mat;
		float a = m[0][0], b = m[0][1], c = m[0][2];
		float d = m[1][0], e = m[1][1], f = m[1][2];
		float g = m[2][0], h = m[2][1], i = m[2][2];
		float det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
		if (det == 0f) {
			return dest;
		}
		float inv = 1f / det;
		float[][] r = dest.mat;
		r[0][0] = (e * i - f * h) * inv;
		r[0][1] = (c * h - b * i) * inv;
		r[0][2] = (b * f - c * e) * inv;
		r[1][0] = (f * g - d * i) * inv;
		r[1][1] = (a * i - c * g) * inv;
		r[1][2] = (c * d - a * f) * inv;
		r[2][0] = (d * h - e * g) * inv;
		r[2][1] = (b * g - a * h) * inv;
		r[2][2] = (a * e - b * d) * inv;
		return dest;
	}

	/**
	 * Makes the rows of the 3x3 part unit length and perpendicular again (Gram-Schmidt).
	 */
	public final void orthonormalize() {
		float[] x = mat[0];
		float[] y = mat[1];
		float[] z = mat[2];
		normalize(x);
		float d = x[0] * y[0] + x[1] * y[1] + x[2] * y[2];
		y[0] -= d * x[0];
		y[1] -= d * x[1];
		y[2] -= d * x[2];
		normalize(y);
		z[0] = x[1] * y[2] - x[2] * y[1];
		z[1] = x[2] * y[0] - x[0] * y[2];
		z[2] = x[0] * y[1] - x[1] * y[0];
	}

	private static void normalize(float[] row) {
		float len = (float) Math.sqrt(row[0] * row[0] + row[1] * row[1] + row[2] * row[2]);
		if (len != 0f) {
			row[0] /= len;
			row[1] /= len;
			row[2] /= len;
		}
	}

	/**
	 * The matrix in column-major order, as GL expects it.
	 */
	public final float[] getDump() {
		float[] out = new float[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				out[i * 4 + j] = mat[i][j];
			}
		}
		return out;
	}
}
