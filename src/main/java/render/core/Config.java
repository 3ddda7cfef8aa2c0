package render.core;

/**
 * Settings of the engine. Set them before a World is created.
 */
public final class Config {

	/**
	 * Default field of view (half the view width at distance 1).
	 */
	public static final float DEFAULT_FOV = 1.25f;

	public static float nearPlane = 1f;

	public static float farPlane = 1000f;

	public static int maxParents = 8;

	public static int maxLights = 8;

	public static int maxTextureLayers = 4;

	public static int maxHitIndices = 64;

	public static float maxCollisionDistance = 1000f;

	public static float maxLightDistance = -1f;

	public static boolean useDefaultAttenuation = false;

	public static float defaultAttenuation = -1f;

	/**
	 * Use the single precision ray test.
	 */
	public static boolean fastEnough = true;

	public static boolean optimizeTextureSets = true;

	public static boolean sortByTexture = true;

	/**
	 * How many polygons the frame buffer holds at start; it grows when needed.
	 */
	public static int frameBufferCapacity = 4096;

	public static int maxCachedBufferSize = 1024 * 1024;

	public static float renderScale = 1f;

	/**
	 * Offset of the viewport as a fraction of the output size.
	 */
	public static float viewportOffsetX = 0f;

	public static float viewportOffsetY = 0f;

	public static float maxDepth = 1000f;

	public static float minDepth = 1f;

	public static float depthStep = 0.01f;

	public static int maxVertexCount = 4096;

	public static int maxSpriteCount = 256;

	public static int designWidth = 0;

	public static boolean batchEnabled = false;

	public static boolean blendEnabled = true;

	public static boolean depthTestEnabled = true;

	public static int textureSlots = 4;

	private Config() {
	}
}
