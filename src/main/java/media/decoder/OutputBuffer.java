package media.decoder;

/**
 * Output buffer decoded by a {@link Decoder}.
 */
public abstract class OutputBuffer extends BufferFlags {

    /**
     * Decode-only outputs dropped just before this buffer was queued, set by SimpleDecoder.
     */
    public int skippedOutputBufferCount;
    public long timeUs;

    public OutputBuffer() {
    }
    
    public abstract void release();
}
