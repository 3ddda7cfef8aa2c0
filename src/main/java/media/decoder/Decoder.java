package media.decoder;

/**
 * Decoders exchange pooled buffers. The caller fills a buffer from dequeueInputBuffer, returns it
 * with queueInputBuffer and collects results with dequeueOutputBuffer. E is the decoder-specific
 * failure.
 */
public interface Decoder<I, O, E extends Exception> {
    /**
     * Dequeues the next input buffer to be filled and queued to the decoder.
     *
     * @return The input buffer, which will have been cleared, or null if a buffer isn't
     * available. 
     * @throws E If a decoder error has occurred.
     */
    I dequeueInputBuffer() throws E;

    /**
     * Queues an input buffer to the decoder.
     * @param inputBuffer The input buffer. Must have been obtained by a previous call to
     * {@link #dequeueInputBuffer()}.
     * @throws E If a decoder error has occurred.
     */
    void queueInputBuffer(I inputBuffer) throws E;

    /**
     * Dequeues the next output buffer from the decoder.
     *
     * @return The output buffer, or null if an output buffer isn't available.
     * @throws E If a decoder error has occurred.
     */
    O dequeueOutputBuffer() throws E;

    /**
     * Flushes the decoder. Ownership of any buffers previously dequeued from the decoder is
     * invalidated.
     */
    void flush();

    /**
     * Releases the decoder. This method must be called when the decoder is no longer needed.
     * No methods should be called on an instance after it has been released.
     */
    void release(); 
}
