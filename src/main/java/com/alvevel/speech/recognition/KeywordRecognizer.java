/*
 * Wraps a KeywordSpottingBackend made by BackendFactory, feeds it 16-bit PCM and filters its hits
 * before they reach the listener. Callers must run init() before start(target) and feedPcm16;
 * stop() clears the target but keeps the backend, and release() tears everything down. A hit is
 * dropped if it does not match the target, scores below the config threshold, or comes within the
 * minimum interval of the last accepted hit. Every public method is synchronized, so feeding and
 * control calls from different threads never interleave, and listener callbacks run while that
 * lock is held.
 */
package com.alvevel.speech.recognition;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import com.alvevel.speech.recognition.internal.BackendFactory;
import com.alvevel.speech.recognition.internal.KeywordSpottingBackend;

public final class KeywordRecognizer {
    private static final String TAG = "DuwoSpeechKws";

    private final Context appContext;
    private final KeywordSpottingConfig config;
    private final KeywordRecognitionListener listener;

    private KeywordSpottingBackend backend;
    private boolean ready;
    /**
     * Normalized phrase from start(). When it is null or empty, any keyword the backend reports
     * passes the target check.
     */
    private String target;
    /**
     * Wall-clock time of start(), or 0 when no target is active. This choice decides how elapsedMs
     * is computed for a hit.
     */
    private long targetStartMs;
    /**
     * Time of the last accepted hit. Its starting value of 0 lets the first hit through, because
     * now minus 0 is far larger than the interval.
     */
    private long lastHitMs;

    public KeywordRecognizer(Context context,
                             KeywordSpottingConfig config,
                             KeywordRecognitionListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (config == null) {
            throw new IllegalArgumentException("config == null");
        }
        // Only the application context is kept, so the recognizer does not hold a shorter-lived
        // context such as an Activity.
        this.appContext = context.getApplicationContext();
        this.config = config;
        this.listener = listener;
    }

    /**
     * Trims and lower-cases the value so that target and hit keywords compare without regard to
     * case or outer spaces; null becomes an empty string.
     */
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private void notifyError(SpeechRecognitionError error) {
        Log.w(TAG, "kws_error " + error);
        if (listener != null) {
            listener.onError(error);
        }
    }

    public synchronized void feedPcm16(byte[] data) {
        // Before init or after release, audio is dropped silently and no error is sent.
        if (!ready || backend == null) {
            return;
        }
        // PCM16 data must be non-empty and consist of whole 2-byte samples
        if (data == null || data.length == 0 || (data.length & 1) != 0) {
            notifyError(new SpeechRecognitionError(3, "Invalid pcm16 data"));
            return;
        }

        KeywordRecognitionResult result = backend.feedPcm16(data, 0, data.length);
        if (result == null) {
            return;
        }

        String keyword = normalize(result.getKeyword());
        // For example, with target "hello" a hit on "Hello " normalizes to "hello" and passes,
        // while a hit on "stop" is only logged.
        if (target != null && target.length() > 0 && !target.equals(keyword)) {
            Log.i(TAG, "kws_hit_ignored target=\"" + target + "\" keyword=\"" + keyword + "\"");
            return;
        }
        // With the default threshold of 0.5, a hit that scores 0.42 is logged and dropped.
        if (result.getScore() < config.getScoreThreshold()) {
            Log.i(TAG, "kws_hit_below_threshold target=\"" + target + "\" keyword=\"" + keyword
                    + "\" score=" + result.getScore() + " threshold=" + config.getScoreThreshold());
            return;
        }
        long now = System.currentTimeMillis();
        // With the default 600 ms, a hit at 1000 followed by one at 1400 leaves a gap of 400, so
        // the second is dropped. A dropped hit does not update lastHitMs, so it does not extend
        // the window.
        if (now - lastHitMs < config.getMinHitIntervalMs()) {
            return;
        }
        lastHitMs = now;
        // For example, start() at 10000 and a hit at 12350 gives an elapsedMs of 2350. Without an
        // active target, the backend's elapsed value is used instead.
        KeywordRecognitionResult finalResult = new KeywordRecognitionResult(
                target,
                keyword,
                result.getScore(),
                targetStartMs == 0 ? result.getElapsedMs() : now - targetStartMs,
                now
        );
        Log.i(TAG, "kws_hit " + finalResult);
        if (listener != null) {
            listener.onKeywordHit(finalResult);
        }
    }

    public synchronized boolean init() {
        // Releasing first means a second init() replaces the previous backend instead of leaving
        // it alive. It also clears the target, so start() must be called again.
        release();
        try {
            backend = BackendFactory.create(config);
            backend.init(appContext, config);
            ready = true;
            Log.i(TAG, "kws_init_done backend=" + backend.getName()
                    + " keywords=" + config.getKeywords()
                    + " sampleRate=" + config.getSampleRate()
                    + " threshold=" + config.getScoreThreshold());
            if (listener != null) {
                listener.onReady();
            }
            return true;
        } catch (Throwable t) {
            // A backend that failed partway through init is released and dropped. Errors during
            // that cleanup are ignored so the init failure is still reported with code 1.
            ready = false;
            if (backend != null) {
                try {
                    backend.release();
                } catch (Throwable ignored) {
                }
                backend = null;
            }
            Log.w(TAG, "kws_init_failed backend=" + config.getBackend(), t);
            notifyError(new SpeechRecognitionError(1, "KWS init failed", t));
            return false;
        }
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void release() {
        if (backend != null) {
            backend.release();
            backend = null;
        }
        ready = false;
        target = null;
        targetStartMs = 0;
    }

    public synchronized void start(String target) {
        if (!ready || backend == null) {
            // Reports code 2 instead of throwing when init() has not succeeded.
            notifyError(new SpeechRecognitionError(2, "KWS is not ready"));
            return;
        }
        this.target = normalize(target);
        targetStartMs = System.currentTimeMillis();
        // Resetting this lets the first hit for a new target through, even if the previous target
        // had a hit moments before.
        lastHitMs = 0;
        backend.start(this.target);
        Log.i(TAG, "kws_word_start target=\"" + this.target + "\" backend=" + backend.getName());
    }

    /**
     * Keeps the backend and the ready flag, so start() can follow without another init().
     */
    public synchronized void stop() {
        if (backend != null) {
            backend.stop();
        }
        Log.i(TAG, "kws_word_stop target=\"" + target + "\"");
        target = null;
        targetStartMs = 0;
    }
}
