package com.alvevel.reading.glengine.filter.render;

import java.nio.ByteBuffer;

/**
 * The latest chunk of PCM audio (16-bit mono) that the game hears or plays: the microphone reader
 * and the sound decoder write into its buffer and set how many bytes are valid; the video
 * recorder reads the chunk under the record's lock.
 */
public class AudioBufferRecord {

    private final ByteBuffer byteBuffer;

    private int bufferPosition;

    public AudioBufferRecord(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setBufferPosition(int bufferPosition) {
        this.bufferPosition = bufferPosition;
    }

    public int getBufferPosition() {
        return bufferPosition;
    }

    /**
     * Copies the valid bytes of the latest chunk into dest and marks the chunk read; returns the
     * number of bytes copied (0 when nothing new was written).
     */
    public synchronized int takeChunk(byte[] dest) {
        int size = Math.min(bufferPosition, dest.length);
        if (size <= 0) {
            return 0;
        }
        ByteBuffer view = byteBuffer.duplicate();
        view.position(0);
        view.get(dest, 0, size);
        bufferPosition = 0;
        return size;
    }
}
