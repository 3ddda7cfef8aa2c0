package render.core;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A texture made from a bitmap. It is uploaded to GL the first time it is bound; afterwards the
 * bitmap is released unless the texture is persistent.
 */
public class BitmapTexture {

	int width;

	int height;

	/**
	 * Whether the texture's content changes over time (such textures are never merged into one
	 * texture set).
	 */
	boolean isAnimated = false;

	private Bitmap bitmap;

	private final boolean useAlpha;

	private boolean mipmap = false;

	private boolean clamping = false;

	private boolean filtering = true;

	private boolean persistent = false;

	private boolean shared = false;

	private transient int glId = 0;

	public BitmapTexture(Bitmap bitmap, boolean useAlpha) {
		this.bitmap = bitmap;
		this.useAlpha = useAlpha;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}

	public BitmapTexture(Bitmap bitmap) {
		this(bitmap, false);
	}

	/**
	 * A texture that lives in GL already under the given target (such as a camera's external
	 * texture); it has no bitmap and is bound as it is.
	 */
	public BitmapTexture(int width, int height, int glTarget, int glId) {
		this.bitmap = null;
		this.useAlpha = false;
		this.width = width;
		this.height = height;
		this.isAnimated = true;
		this.glTarget = glTarget;
		this.glId = glId;
	}

	private int glTarget = GLES20.GL_TEXTURE_2D;

	public void setMipmap(boolean mipmap) {
		this.mipmap = mipmap;
	}

	public void setMipmapEnabled(boolean mipmap) {
		setMipmap(mipmap);
	}

	public void setClamping(boolean clamping) {
		this.clamping = clamping;
	}

	public void setFilterEnabled(boolean filtering) {
		this.filtering = filtering;
	}

	/**
	 * Keeps the bitmap after the upload, so the texture can be uploaded again (after a context
	 * loss).
	 */
	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	/**
	 * Marks the texture as used by several worlds.
	 */
	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isShared() {
		return shared;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Binds the texture to the current texture unit, uploading it first if needed. Runs on the GL
	 * thread.
	 */
	void bind() {
		if (glId == 0) {
			if (bitmap == null) {
				Log2.log("Texture has no bitmap left to upload!", 1);
				return;
			}
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			glId = ids[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glId);
			int wrap = clamping ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
			int mag = filtering ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
			int min = mipmap ? (filtering ? GLES20.GL_LINEAR_MIPMAP_LINEAR : GLES20.GL_NEAREST_MIPMAP_NEAREST) : mag;
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, mag);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, min);
			Bitmap upload = bitmap;
			if (!useAlpha && bitmap.hasAlpha()) {
				upload = bitmap.copy(Bitmap.Config.RGB_565, false);
			}
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, upload, 0);
			if (mipmap) {
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
			}
			if (!persistent) {
				bitmap = null;
			}
			return;
		}
		GLES20.glBindTexture(glTarget, glId);
	}

	/**
	 * Forgets the GL texture (after a context loss), so it is uploaded again on the next bind.
	 */
	void unload() {
		glId = 0;
	}
}
