package render.core;

import java.io.Serializable;

/**
 * A point or direction in 3D space.
 */
public class Vector3 implements Serializable {

	private static final long serialVersionUID = 1L;

	public float x;

	public float y;

	public float z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3(Vector3 other) {
		this(other.x, other.y, other.z);
	}

	public static Vector3 create() {
		return new Vector3();
	}

	public static Vector3 create(float x, float y, float z) {
		return new Vector3(x, y, z);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3 other) {
		set(other.x, other.y, other.z);
	}

	public void add(Vector3 other) {
		x += other.x;
		y += other.y;
		z += other.z;
	}

	public void scalarMul(float factor) {
		x *= factor;
		y *= factor;
		z *= factor;
	}

	public void scale(float factor) {
		scalarMul(factor);
	}

	public float length() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}

	public Vector3 normalize() {
		float len = length();
		if (len == 0f) {
			return new Vector3(this);
		}
		return new Vector3(x / len, y / len, z / len);
	}

	/**
	 * Transforms this vector by the 3x3 part of the matrix (no translation).
	 */
	public void rotate(Matrix2 matrix) {
		float[][] m = matrix.mat;
		float nx = x * m[0][0] + y * m[1][0] + z * m[2][0];
		float ny = x * m[0][1] + y * m[1][1] + z * m[2][1];
		float nz = x * m[0][2] + y * m[1][2] + z * m[2][2];
		set(nx, ny, nz);
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
