package render.core;

/**
 * A class with some utility methods for calculating projections of things from
 * screen kinds of spaces into the world.
 */
public abstract class ScreenProjection {

	/** Temporary matrix for calculations */
	private static Matrix2 tmpMatrix = new Matrix2();

	/**
	 * Converts a screen coordinate into a 3D point within the given camera's
	 * viewing frustum
	 * 
	 * @param camera
	 *            camera to be used
	 * @param context
	 *            the render context
	 * @param sx
	 *            x offset of this 2d point on the screen
	 * @param sy
	 *            y offset of this 2d point on the screen
	 * @param z
	 *            depth of the point
	 */
	public static Vector3 screenToWorld(Camera2 camera, RenderContext context,
			int sx, int sy, float z) {
		// Returns a new vector on every call. screenToWorldInto reuses a caller's vector instead.
		Vector3 toWorld_pos = Vector3.create();
		return screenToWorldInto(camera, context, sx, sy, z, toWorld_pos);
	}

	/**
	 * Converts a screen coordinate into a 3D point and stores it in the given
	 * vector.
	 * 
	 * @param camera
	 *            camera to be used
	 * @param context
	 *            the render context
	 * @param sx
	 *            x offset of this 2d point on the screen
	 * @param sy
	 *            y offset of this 2d point on the screen
	 * @param z
	 *            depth of the point
	 * @param resVector
	 *            the vector that receives the result
	 */
	public static Vector3 screenToWorldInto(Camera2 camera,
			RenderContext context, int sx, int sy, float z, Vector3 resVector) {

		// The camera's view size is set to the context size before its scale values are read.
		camera.setViewSize(context.width,
				context.height);

		// Transformed coordinates
		float screenCenterX = context.centerX + camera.offsetX
				* context.centerX + 2
				* Config.viewportOffsetX
				* context.centerX;
		float screenCenterY = context.centerY + camera.offsetY
				* context.centerY + 2
				* Config.viewportOffsetY
				* context.centerY;
		float zoomFactor = camera.getZoomFactor();
		// top left is (0, 0)
		float px = -(screenCenterX - sx) * z / (camera.scaleX) / zoomFactor;
		float py = -(screenCenterY - sy) * z / (camera.scaleY) / zoomFactor;

		resVector.set(px, py, z);
		return resVector;
	}

	/**
	 * Converts a screen coordinate into a 3D point and rotates it by the
	 * camera's inverted rotation.
	 * 
	 * @param camera
	 *            camera to be used
	 * @param context
	 *            the render context
	 * @param sx
	 *            x offset of this 2d point on the screen
	 * @param sy
	 *            y offset of this 2d point on the screen
	 * @param z
	 *            depth of the point
	 */
	public static Vector3 screenToWorldRotated(Camera2 camera,
			RenderContext context, int sx, int sy, float z) {
		Vector3 toWorld_pos = screenToWorld(camera, context, sx, sy, z);

		// Rotate it
		tmpMatrix.setIdentity();
		// tmpMatrix receives the inverse of the camera's rotation, which is then applied to the
		// point.
		toWorld_pos.rotate(camera.backMatrix.invertInto(tmpMatrix));
		return toWorld_pos;
	}

}
