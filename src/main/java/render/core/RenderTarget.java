package render.core;

/**
 * How objects are sent to the GPU: 0 and 1 draw each compiled triangle list as it is, 2 and above
 * batch every object.
 */
final class RenderTarget {

	static int mode = 0;

	private RenderTarget() {
	}
}
