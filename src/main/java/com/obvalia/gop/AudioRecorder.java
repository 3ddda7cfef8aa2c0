package com.obvalia.gop;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone capture for scoring: 16 kHz, mono, 16-bit PCM, handed to the listener chunk by chunk
 * on the capture thread.
 */
class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;

    interface DataListener {
        void onData(byte[] buffer);
    }

    private DataListener dataListener;
    private AudioRecord audioRecord;
    private volatile boolean recording;
    /**
     * Milliseconds of audio captured since start.
     */
    private volatile long totalAcceptTime;

    void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /**
     * @throws IllegalArgumentException when the device cannot record in this format.
     */
    @SuppressLint("MissingPermission")
    void start() {
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5 * 2);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new IllegalArgumentException("AudioRecord not initialized");
        }
        totalAcceptTime = 0;
        recording = true;
        audioRecord.startRecording();
        final AudioRecord record = audioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        continue;
                    }
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    totalAcceptTime += read * 1000L / (SAMPLE_RATE * 2);
                    if (dataListener != null) {
                        dataListener.onData(chunk);
                    }
                }
                record.stop();
                record.release();
            }
        }, "GopAudioRecorder").start();
    }

    void stop() {
        recording = false;
        audioRecord = null;
    }

    boolean isRecording() {
        return recording;
    }

    long getTotalAcceptTime() {
        return totalAcceptTime;
    }
}
