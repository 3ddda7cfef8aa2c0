package render.core;

/**
 * The camera of a World: a {@link Camera} that also knows the size of the view it renders to.
 */
public class Camera2 extends Camera {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixels per unit at distance 1.
	 */
	float scaleX = 1f;

	float scaleY = 1f;

	/**
	 * Shift of the screen center as a fraction of half the view size.
	 */
	float offsetX = 0f;

	float offsetY = 0f;

	private float zoomFactor = 1f;

	private boolean locked = false;

	/**
	 * Fits the vertical field of view to the aspect of a view of the given size.
	 */
	void setViewSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		scaleX = (width / 2f) / fovX;
		scaleY = scaleX;
		fovY = (height / 2f) / scaleY;
	}

	void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(float zoomFactor) {
		this.zoomFactor = zoomFactor;
	}
}
