/*
 * Keyword spotter that uses no model. After init and start, each chunk with RMS of at least 900
 * counts as voiced. From the fifth voiced chunk on, each voiced chunk returns a result built from
 * the target, 1f, the milliseconds since start and the current time.
 */
package com.alvevel.speech.recognition.internal;

import android.content.Context;

import com.alvevel.speech.recognition.KeywordRecognitionResult;
import com.alvevel.speech.recognition.KeywordSpottingConfig;

public final class StubKeywordSpottingBackend implements KeywordSpottingBackend {
    private KeywordSpottingConfig config;
    private String target;
    private long startMs;
    private int voicedFrameCount;

    @Override
    public void init(Context context, KeywordSpottingConfig config) {
        this.config = config;
    }

    @Override
    public void start(String target) {
        this.target = target;
        this.startMs = System.currentTimeMillis();
        this.voicedFrameCount = 0;
    }

    @Override
    public KeywordRecognitionResult feedPcm16(byte[] data, int offset, int length) {
        // Nothing is detected before init and start, or after stop clears the target.
        if (target == null || target.length() == 0 || config == null) {
            return null;
        }

        int rms = calculateRms(data, offset, length);
        if (rms < 900) {
            return null;
        }

        // Quiet chunks do not reset the count, so the five voiced chunks need not be consecutive;
        // once five is reached, every further voiced chunk returns a result until stop or start.
        voicedFrameCount++;
        if (voicedFrameCount < 5) {
            return null;
        }

        long endMs = System.currentTimeMillis();
        return new KeywordRecognitionResult(target, target, 1f, endMs - startMs, endMs);
    }

    @Override
    public void stop() {
        target = null;
        voicedFrameCount = 0;
    }

    @Override
    public void release() {
        stop();
        config = null;
    }

    @Override
    public String getName() {
        return "stub";
    }

    private static int calculateRms(byte[] data, int offset, int length) {
        int end = Math.min(data.length, offset + length);
        long sum = 0;
        int count = 0;
        // Reads little-endian 16-bit samples, clamped to the array and skipping a trailing odd
        // byte; e.g. bytes 0x00, 0xFF give -256. Samples 1000 and -1000 give RMS 1000, which
        // passes the 900 threshold. Each square fits in int and the sum is kept in long.
        for (int i = offset; i + 1 < end; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += sample * sample;
            count++;
        }
        if (count == 0) {
            return 0;
        }
        return (int) Math.sqrt((double) sum / count);
    }
}
