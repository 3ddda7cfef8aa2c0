package render.core;

/**
 * Hands a World the frame buffer for a render context, so a world drawn into two contexts keeps
 * one buffer per context.
 */
class RendererCache {

	private RenderContext lastContext;

	private FrameBuffer lastBuffer;

	FrameBuffer obtain(RenderContext context, FrameBuffer current) {
		if (context == lastContext && lastBuffer != null) {
			return lastBuffer;
		}
		lastContext = context;
		lastBuffer = current != null ? current : new FrameBuffer(Config.frameBufferCapacity);
		return lastBuffer;
	}

	void dispose() {
		lastContext = null;
		lastBuffer = null;
	}
}
