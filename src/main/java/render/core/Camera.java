package render.core;

import java.io.Serializable;

/**
 * Position, orientation and field of view of a viewer. Camera space has x to the right, y down and
 * z into the screen.
 */
public class Camera implements Serializable {

	private static final long serialVersionUID = 1L;

	float posX;

	float posY;

	float posZ;

	/**
	 * Rotates a world direction (relative to the camera position) into camera space.
	 */
	Matrix2 backMatrix = new Matrix2();

	/**
	 * Half the view width and height at distance 1.
	 */
	float fovX = Config.DEFAULT_FOV / 2f;

	float fovY = Config.DEFAULT_FOV / 2f;

	/**
	 * Shift of the view center as a fraction of the half view size.
	 */
	float xShift = 0f;

	float yShift = 0f;

	public void setPosition(float x, float y, float z) {
		posX = x;
		posY = y;
		posZ = z;
	}

	public void setPosition(Vector3 position) {
		setPosition(position.x, position.y, position.z);
	}

	public Vector3 getPosition() {
		return new Vector3(posX, posY, posZ);
	}

	/**
	 * Turns the camera so that it looks at the given point; the world's y axis stays down.
	 */
	public void lookAt(Vector3 target) {
		float fx = target.x - posX;
		float fy = target.y - posY;
		float fz = target.z - posZ;
		float len = (float) Math.sqrt(fx * fx + fy * fy + fz * fz);
		if (len == 0f) {
			return;
		}
		fx /= len;
		fy /= len;
		fz /= len;
		float dx = 0f, dy = 1f, dz = 0f;
		if (Math.abs(fy) > 0.999f) {
			dx = 0f;
			dy = 0f;
			dz = fy > 0 ? -1f : 1f;
		}
		// right = down x forward
		float rx = dy * fz - dz * fy;
		float ry = dz * fx - dx * fz;
		float rz = dx * fy - dy * fx;
		float rl = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
		rx /= rl;
		ry /= rl;
		rz /= rl;
		// down = forward x right
		dx = fy * rz - fz * ry;
		dy = fz * rx - fx * rz;
		dz = fx * ry - fy * rx;
		float[][] m = backMatrix.mat;
		backMatrix.setIdentity();
		m[0][0] = rx;
		m[1][0] = ry;
		m[2][0] = rz;
		m[0][1] = dx;
		m[1][1] = dy;
		m[2][1] = dz;
		m[0][2] = fx;
		m[1][2] = fy;
		m[2][2] = fz;
	}

	public Matrix2 getBack() {
		return backMatrix;
	}

	/**
	 * Sets the camera's rotation to a copy of the given matrix.
	 */
	public void setBack(Matrix2 back) {
		backMatrix.setTo(back);
	}

	public void setFOV(float fov) {
		fovX = fov / 2f;
	}
}
