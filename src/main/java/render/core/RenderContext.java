package render.core;

import android.opengl.GLES20;

/**
 * The output a World is rendered to: its size, its viewport and the renderer that draws into the
 * current GL surface.
 */
public class RenderContext {

	int width;

	int height;

	float centerX;

	float centerY;

	/**
	 * A texture to render to instead of the surface; null renders to the surface.
	 */
	BitmapTexture renderTarget = null;

	/**
	 * A fixed output size used with a render target; 0 when none is set.
	 */
	int fixedWidth = 0;

	int fixedHeight = 0;

	final Renderer renderer = new Renderer();

	private int viewportWidth;

	private int viewportHeight;

	public RenderContext(int width, int height) {
		resize(width, height);
		setViewport(width, height);
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		this.centerX = width / 2f;
		this.centerY = height / 2f;
	}

	public void setViewport(int width, int height) {
		this.viewportWidth = width;
		this.viewportHeight = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	int getOutputWidth() {
		return renderTarget != null ? renderTarget.width : viewportWidth;
	}

	int getOutputHeight() {
		return renderTarget != null ? renderTarget.height : viewportHeight;
	}

	/**
	 * Makes this context's viewport current. Runs on the GL thread before a world is rendered.
	 */
	public void bind() {
		GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
	}

	/**
	 * Ends drawing into this context.
	 */
	public void unbind() {
		GLES20.glFlush();
	}
}
