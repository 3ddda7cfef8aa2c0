package render.core;

/**
 * The textures of an object's stages (the base texture and up to {@link Config#maxTextureLayers}
 * - 1 more), each with its blending mode, and the texture coordinates of one triangle's three
 * points in every stage.
 */
public class BitmapTexture2 {

	/**
	 * Blending modes of the further stages.
	 */
	public static final int MODE_MODULATE = 1;

	public static final int MODE_ADD = 2;

	public static final int MODE_REPLACE = 3;

	public static final int MODE_BLEND = 4;

	int stageCount = 0;

	int[] textures = new int[Config.maxTextureLayers];

	int[] modes = new int[Config.maxTextureLayers];

	float[] u0 = new float[Config.maxTextureLayers];

	float[] v0 = new float[Config.maxTextureLayers];

	float[] u1 = new float[Config.maxTextureLayers];

	float[] v1 = new float[Config.maxTextureLayers];

	float[] u2 = new float[Config.maxTextureLayers];

	float[] v2 = new float[Config.maxTextureLayers];

	public BitmapTexture2(int textureId) {
		add(textureId, 0, 0, 1, 0, 0, 1, MODE_MODULATE);
	}

	public BitmapTexture2(int textureId, float u0, float v0, float u1, float v1, float u2, float v2) {
		add(textureId, u0, v0, u1, v1, u2, v2, MODE_MODULATE);
	}

	/**
	 * Adds a stage with the base stage's texture coordinates.
	 */
	public void addBitmap(int textureId, int mode) {
		add(textureId, u0[0], v0[0], u1[0], v1[0], u2[0], v2[0], mode);
	}

	public void add(int textureId, float u0, float v0, float u1, float v1, float u2, float v2, int mode) {
		if (stageCount >= textures.length) {
			Log2.log("Too many texture stages!", 0);
			return;
		}
		int s = stageCount;
		textures[s] = textureId;
		modes[s] = mode;
		this.u0[s] = u0;
		this.v0[s] = v0;
		this.u1[s] = u1;
		this.v1[s] = v1;
		this.u2[s] = u2;
		this.v2[s] = v2;
		stageCount++;
	}

	public int getStageCount() {
		return stageCount;
	}
}
