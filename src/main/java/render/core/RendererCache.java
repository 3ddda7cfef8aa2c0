package render.core;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Hands a World the frame buffer for a render context, so a world drawn into two contexts keeps
 * one buffer per context.
 */
class RendererCache {

	private RenderContext lastContext;

	private FrameBuffer lastBuffer;

	private final Map<RenderContext, FrameBuffer> buffers = new IdentityHashMap<>();

	FrameBuffer obtain(RenderContext context, FrameBuffer current) {
		if (context == lastContext && lastBuffer != null) {
			return lastBuffer;
		}
		FrameBuffer buffer = buffers.get(context);
		if (buffer == null) {
			buffer = current != null && buffers.isEmpty() ? current : new FrameBuffer(Config.frameBufferCapacity);
			buffers.put(context, buffer);
		}
		lastContext = context;
		lastBuffer = buffer;
		return lastBuffer;
	}

	void dispose() {
		lastContext = null;
		lastBuffer = null;
		buffers.clear();
	}
}
