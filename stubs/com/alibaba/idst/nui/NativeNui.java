// Stand-in for the Aliyun speech SDK (com.alibaba.idst.nui, a native library), which no registry
// serves. A dialog runs as the real one does: it opens the audio (STATE_OPEN), pulls audio from
// the callback every 20 ms and reports its loudness, and closes the audio when stopped. It
// recognises nothing from the audio itself; a transcript handed beside the audio input with
// handTranscript() is reported, once audio has been read, as a finished sentence
// (EVENT_SENTENCE_END) in the service's JSON form.
package com.alibaba.idst.nui;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeNui {

    private static final String TAG = "NativeNui";
    private static final int CHUNK_BYTES = 640;
    private static final long CHUNK_MILLIS = 20;

    private static final ConcurrentLinkedQueue<String> transcripts = new ConcurrentLinkedQueue<>();

    private INativeNuiCallback callback;
    private Thread dialogThread;
    private volatile boolean dialogRunning;

    /** Hands the text that was spoken in the audio the engine is about to read. */
    public static void handTranscript(String text) {
        transcripts.offer(text);
    }

    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level,
                          boolean saveLog) {
        this.callback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (callback == null || dialogRunning) {
            return -1;
        }
        dialogRunning = true;
        final INativeNuiCallback dialogCallback = callback;
        dialogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runDialog(dialogCallback);
            }
        }, "nui-dialog");
        dialogThread.start();
        return 0;
    }

    public synchronized int stopDialog() {
        if (dialogThread == null) {
            return 0;
        }
        dialogRunning = false;
        try {
            dialogThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        dialogThread = null;
        return 0;
    }

    public int release() {
        stopDialog();
        callback = null;
        return 0;
    }

    private void runDialog(INativeNuiCallback dialogCallback) {
        dialogCallback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        byte[] buffer = new byte[CHUNK_BYTES];
        long audioBytes = 0;
        int sentenceIndex = 0;
        while (dialogRunning) {
            int read = dialogCallback.onNuiNeedAudioData(buffer, buffer.length);
            if (read > 0) {
                audioBytes += read;
                dialogCallback.onNuiAudioRMSChanged(levelDb(buffer, read));
            }
            String text = audioBytes > 0 ? transcripts.poll() : null;
            if (text != null) {
                reportSentence(dialogCallback, text, ++sentenceIndex);
            }
            try {
                Thread.sleep(CHUNK_MILLIS);
            } catch (InterruptedException e) {
                break;
            }
        }
        dialogCallback.onNuiEventCallback(Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE, 0, 0, null, new AsrResult());
        dialogCallback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
    }

    private static void reportSentence(INativeNuiCallback dialogCallback, String text, int index) {
        AsrResult result = new AsrResult();
        result.finish = true;
        try {
            JSONObject header = new JSONObject().put("name", "SentenceEnd").put("status", 20000000);
            JSONObject payload = new JSONObject().put("index", index).put("result", text);
            result.asrResult = new JSONObject().put("header", header).put("payload", payload).toString();
        } catch (JSONException e) {
            Log.e(TAG, "sentence result", e);
            return;
        }
        dialogCallback.onNuiEventCallback(Constants.NuiEvent.EVENT_SENTENCE_END, 0, 0, null, result);
    }

    /** Loudness of 16-bit little-endian PCM in dB relative to full scale (silence gives -100). */
    private static float levelDb(byte[] pcm, int length) {
        long samples = length / 2;
        if (samples == 0) {
            return -100f;
        }
        double sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = Math.sqrt(sum / samples) / 32768.0;
        return rms <= 0 ? -100f : (float) Math.max(-100.0, 20 * Math.log10(rms));
    }
}
