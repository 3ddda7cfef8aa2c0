package media.decoder;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.util.ArrayDeque;

/**
 * 在独立解码线程上执行解码工作的解码器基类
 *
 * @param <I> 解码输入。
 * @param <O> 解码输出。
 * @param <E> 可能由 {@link #decode(DecoderInputBuffer, OutputBuffer, boolean)} 返回的解码失败。
 */
public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends OutputBuffer, E extends Exception>
    implements Decoder<I, O, E> {

    /**
     * Free-buffer stacks. The matching count marks the top, and slots at or above the count are in
     * use.
     */
    private final I[] availableInputBuffers;
    private final O[] availableOutputBuffers;
    private final Object lock = new Object();
    private final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<I>();
    private final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<O>();
    private final Thread decodeThread;
    
    /**
     * The single input buffer currently held by the caller, or null.
     */
    private I inputBuffer;
    /**
     * Written by the decode thread. Once set it is never cleared, and every later dequeue or queue
     * call throws it.
     */
    private E exception;
    
    private int availableInputBufferCount;
    private int availableOutputBufferCount;
    private boolean flushed;
    private boolean released;
    private int skippedOutputBufferCount;

    /**
     * createInputBuffer and createOutputBuffer run here, before the subclass constructor body. The
     * decode thread starts only after both pools are filled.
     */
    protected SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        availableInputBuffers = inputBuffers;
        availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < availableInputBufferCount; i++) {
            availableInputBuffers[i] = createInputBuffer();
        }
        availableOutputBuffers = outputBuffers;
        availableOutputBufferCount = outputBuffers.length;
        for (int i = 0; i < availableOutputBufferCount; i++) {
            availableOutputBuffers[i] = createOutputBuffer();
        }
        decodeThread =
                new Thread() {
                    @Override
                    public void run() {
                        SimpleDecoder.this.run();
                    }
                };
        decodeThread.start();
    }

    /**
     * Sets the initial size of the buffer that will be returned by
     * {@link #dequeueInputBuffer()}.
     *
     * @param size The required buffer size in bytes.
     */
    protected final void setInitialInputBufferSize(int size) {
        // Only valid while every input buffer is free, i.e. before the first dequeue.
        Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (DecoderInputBuffer inputBuffer : availableInputBuffers) {
            inputBuffer.ensureSpaceForWrite(size);
        }
    }

    /** Creates a new input buffer. */
    protected abstract I createInputBuffer();

    /** Creates a new output buffer. */
    protected abstract O createOutputBuffer();

    /**
     * Creates a new exception corresponding to a decoding failure.
     *
     * @param e The cause of the failure.
     * @return The new exception.
     */
    protected abstract E createUnexpectedDecodeException(Throwable e);

    /**
     * Decodes the specified input buffer into the output buffer. End-of-stream buffers are not
     * passed here.
     *
     * @param inputBuffer The buffer to decode.
     * @param outputBuffer The output buffer for {@code inputBuffer}. The decode-only flag may
     * already be set.
     * @param reset Whether the decoder was flushed since the previous decode.
     * @return A decoder exception if an error occurred, or null if decoding was
     * successful.
     */
    protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset) ;

    @Override
    public final I dequeueInputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            // A second dequeue before queueing the first fails this check.
            Assertions.checkState(inputBuffer == null);
            inputBuffer = 
                    availableInputBufferCount == 0 ? null : availableInputBuffers[--availableInputBufferCount];
            return inputBuffer;
        }
    }

    @Override
    public final void queueInputBuffer(I inputBuffer) throws E {
        synchronized (lock) {
            maybeThrowException();
            // Must be the exact buffer last returned by dequeueInputBuffer.
            Assertions.checkArgument(inputBuffer == this.inputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            maybeNotifyDecodeLoop();
            this.inputBuffer = null;
        }
    }

    @Override
    public final O dequeueOutputBuffer() throws E {
        synchronized (lock) {
            maybeThrowException();
            return queuedOutputBuffers.isEmpty() ? null : queuedOutputBuffers.removeFirst();
        }
    }

    /**
     * 释放之前从解码器取出的输出缓冲区。
     *
     * @param outputBuffer 要释放的输出缓冲区。
     */
    protected void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            recycleOutputBuffer(outputBuffer);
            maybeNotifyDecodeLoop();
        }
    }

    @Override
    public final void flush() {
        synchronized (lock) {
            // A buffer being decoded right now is discarded when it finishes, because flushed is
            // checked again after decoding. The next decode gets reset=true. Queued outputs go
            // through their own release() rather than straight back to the pool.
            flushed = true;
            skippedOutputBufferCount = 0;
            if (inputBuffer != null) {
                recycleInputBuffer(inputBuffer);
                inputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                recycleInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().release();
            }
        }
    }

    @Override
    public void release() {
        // notify wakes the loop so it exits. join then waits for it, unless interrupted, in which
        // case the interrupt flag is restored.
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean canDecodeBuffer() {
        // Needs both a queued input and a free output buffer.
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    private void maybeNotifyDecodeLoop() {
        if (canDecodeBuffer()) {
            lock.notify();
        }
    }

    private void run() {
        try {
            while (decode()) {
                // Do nothing.
            }
        } catch (InterruptedException e) {
            // An interrupt on the decode thread becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private boolean decode() throws InterruptedException {
        I inputBuffer;
        O outputBuffer;
        boolean reset;
        synchronized (lock) {
            // Loop, not if, because a wake-up can arrive with nothing to do.
            while (!released && !canDecodeBuffer()) {
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            // reset is true only for the first decode after a flush.
            reset = flushed;
            flushed = false;
        }

        // End-of-stream inputs never reach decode(); the output just carries flag 4.
        if (inputBuffer.isEndOfStream()) {
            // end-of-stream flag
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.isDecodeOnly()) {
                // decode-only flag
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }

            try {
                exception = decode(inputBuffer, outputBuffer, reset);
            } catch (RuntimeException e) {
                exception = createUnexpectedDecodeException(e);
            } catch (OutOfMemoryError e) {
                exception = createUnexpectedDecodeException(e);
            }

            if (exception != null) {
                // Memory barrier to ensure that the decoder exception is visible from the playback
                // thread.
                synchronized (lock) {}
                // The decode thread stops for good. This input and output buffer are not recycled.
                return false;
            }
        }

        synchronized (lock) {
            // A flush during decoding drops this output.
            if (flushed) {
                outputBuffer.release();
            } else if (outputBuffer.isDecodeOnly()) {
                // Decode-only outputs are dropped but counted: two dropped, then a normal output,
                // gives that output a count of 2.
                skippedOutputBufferCount++;
                outputBuffer.release();
            } else {
                outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast(outputBuffer);
            }
            // The input buffer is recycled in all three branches.
            recycleInputBuffer(inputBuffer);
        }

        return true;
    }

    private void maybeThrowException() throws E {
        // Reads the field once, so the null check and the throw see the same value.
        final E e = exception;
        if (e != null) {
            throw e;
        }
    }

    private void recycleInputBuffer(I inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers[availableInputBufferCount++] = inputBuffer;
    }

    private void recycleOutputBuffer(O outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers[availableOutputBufferCount++] = outputBuffer;
    }

}
