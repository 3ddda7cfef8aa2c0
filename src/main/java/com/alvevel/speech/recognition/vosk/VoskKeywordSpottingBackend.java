/*
 * Detects one target keyword at a time in 16-bit PCM audio, using a Vosk model and a recognizer
 * restricted to a small word grammar. init normalizes the configured keywords and loads the Model,
 * either from a configured directory or from the directory SpeechModelManager reports as ready.
 * start builds a fresh Recognizer whose grammar lists the target, the other keywords and "[unk]".
 * feedPcm16 then feeds audio, parses the JSON result and returns a hit only when the normalized
 * text equals the target and the minimum time and chunk count have passed, suppressing repeated
 * texts. Calls must go init, then start, before feeding; stop closes only the recognizer, while
 * release also closes the model.
 */
package com.alvevel.speech.recognition.vosk;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.speech.recognition.KeywordRecognitionResult;
import com.alvevel.speech.recognition.KeywordSpottingConfig;
import com.alvevel.speech.recognition.internal.KeywordSpottingBackend;
import com.alvevel.speech.recognition.model.SpeechModelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.vosk.Model;
import org.vosk.Recognizer;

/**
 * Vosk implementation.
 * Vosk 实现。
 *
 * The backend switches model targets by recreating the low-level recognizer with the current word grammar.
 * No endpoint configuration is available in vosk-android 0.3.47.
 * 本后端通过重建低层识别器并传入当前单词语法来切换模型目标词；
 * vosk-android 0.3.47 不提供端点配置接口。
 */
public final class VoskKeywordSpottingBackend implements KeywordSpottingBackend {
    private static final String TAG = "AcmeSpeechKws";
    /**
     * A performance summary is logged every 50 fed chunks.
     */
    private static final int PERF_LOG_INTERVAL_FRAMES = 50;

    /**
     * Loaded once in init and shared by every recognizer that start creates; it is closed only in
     * release.
     */
    private Model model;
    private Recognizer recognizer;
    private KeywordSpottingConfig config;
    private int sampleRate;
    /**
     * A target hit is rejected until both this many milliseconds and minAcceptFrames fed chunks
     * have passed since start.
     */
    private long minAcceptMs;
    private int minAcceptFrames;

    /**
     * Normalized keywords. start refuses any target not in this set, and every keyword goes into
     * the grammar.
     */
    private final Set<String> keywords = new HashSet<>();
    /**
     * Empty means no active target, and feedPcm16 then returns null.
     */
    private String currentTarget = "";
    private long startMs;

    /**
     * Last text that passed the partial filter, used to drop repeats. lastPartialText only
     * deduplicates logging of partials when partials are not accepted.
     */
    private String lastAcceptedText = "";
    private String lastPartialText = "";

    /**
     * Per-start counters. feedFrames also feeds the minAcceptFrames gate.
     */
    private int feedFrames;
    private long totalFeedMs;
    private long maxFeedMs;

    @Override
    public String getName() {
        return "vosk";
    }

    /**
     * The keyword set is cleared first, so calling init again does not accumulate keywords; blank
     * entries are dropped after normalizing. A configured modelDir takes precedence over the
     * downloaded model, and the directory check exceptions propagate to the caller.
     */
    @Override
    public void init(@NonNull Context context,
                        @NonNull KeywordSpottingConfig config) throws Exception {
        this.sampleRate = config.getSampleRate();
        this.config = config;
        this.minAcceptMs = config.getMinAcceptMs();
        this.minAcceptFrames = config.getMinAcceptFrames();
        this.keywords.clear();

        for (String keyword : config.getKeywords()) {
            String normalized = normalize(keyword);
            if (!normalized.isEmpty()) {
                keywords.add(normalized);
            }
        }

        File modelDir;
        File configuredModelDir = config.getModelDir();
        if (configuredModelDir != null) {
            modelDir = requireDir(configuredModelDir, "modelDir");
        } else {
            modelDir = requireDownloadedModelDir(context);
        }

        model = new Model(modelDir.getAbsolutePath());

        Log.i(TAG, "vosk_model_ready"
                + " modelDir=" + modelDir.getName()
                + " keywords=" + keywords.size()
                + " sampleRate=" + sampleRate
                + " minAcceptMs=" + minAcceptMs
                + " minAcceptFrames=" + minAcceptFrames
                + " maxAlternatives=" + config.getMaxAlternatives()
                + " partialAccepted=" + config.isPartialResultsAccepted()
                + " endpointerMode=" + config.getEndpointerMode()
                + " endpointerDelays=" + config.getEndpointerStartMaxSec() + ","
                + config.getEndpointerEndSec() + ","
                + config.getEndpointerMaxSec());
    }

    /**
     * Throws IllegalStateException carrying the manager's state and last error when no ready
     * directory exists, and otherwise still checks that the path is a directory.
     */
    @NonNull
    private static File requireDownloadedModelDir(@NonNull Context context) {
        File modelDir = SpeechModelManager.getReadyModelDir(context);
        if (modelDir == null) {
            throw new IllegalStateException("Vosk model is not ready. state="
                    + SpeechModelManager.getState(context)
                    + " error=" + SpeechModelManager.getLastError());
        }
        return requireDir(modelDir, "downloadedModelDir");
    }

    /**
     * A null path or a non-directory raises IllegalArgumentException naming the setting that
     * supplied it.
     */
    @NonNull
    private static File requireDir(File dir, @NonNull String name) {
        if (dir == null || !dir.isDirectory()) {
            throw new IllegalArgumentException(name + " is not a directory: " + dir);
        }
        return dir;
    }

    /**
     * The previous recognizer is released first, so at most one exists at a time. An unknown
     * target, or a recognizer that fails to build, leaves the target empty so feeding is a no-op.
     * For example, start("  Apple ") with keywords {apple, pear} gives the grammar ["apple",
     * "pear", "[unk]"].
     */
    @Override
    public void start(@NonNull String targetWord) {
        releaseRecognizer();

        currentTarget = normalize(targetWord);
        if (!keywords.contains(currentTarget)) {
            Log.w(TAG, "vosk_word_entry_missing target=\"" + currentTarget + "\"");
            currentTarget = "";
            return;
        }

        try {
            long t0 = System.currentTimeMillis();
            recognizer = new Recognizer(model, sampleRate, createGrammar(currentTarget, keywords));
            recognizer.setWords(config.isWordsEnabled());
            recognizer.setPartialWords(config.isPartialWordsEnabled());
            // Alternatives are requested only when the value is positive. extractCandidate reads
            // the first entry of the resulting alternatives array when one is present.
            if (config.getMaxAlternatives() > 0) {
                recognizer.setMaxAlternatives(config.getMaxAlternatives());
            }
            // Taken after the recognizer is built, so construction time does not count toward
            // minAcceptMs.
            startMs = System.currentTimeMillis();

            feedFrames = 0;
            totalFeedMs = 0L;
            maxFeedMs = 0L;

            lastAcceptedText = "";

            Log.i(TAG, "vosk_word_recognizer_ready"
                    + " target=\"" + currentTarget + "\""
                    + " switchMs=" + (startMs - t0)
                    + " grammar=level_words"
                    + " endpointApi=unavailable_in_vosk_android_0_3_47");
        } catch (RuntimeException e) {
            Log.w(TAG, "vosk_word_recognizer_failed target=\"" + currentTarget + "\"", e);
            currentTarget = "";
        }
    }

    /**
     * Returns null when there is no recognizer, the text is empty, a partial is not accepted, the
     * text repeats, the text is not the target, or the hit comes too early.
     */
    @Nullable
    @Override
    public KeywordRecognitionResult feedPcm16(@NonNull byte[] audio,
                                                           int offset,
                                                           int length) {
        if (recognizer == null || currentTarget.isEmpty()) {
            return null;
        }

        long t0 = System.nanoTime();
        // true means Vosk finalized an utterance, so the full result is read; otherwise the
        // current partial result is read.
        boolean finalResult = recognizer.acceptWaveForm(audio, length);
        long feedMs = (System.nanoTime() - t0) / 1_000_000L;
        recordPerf(feedMs);

        String json = finalResult ? recognizer.getResult() : recognizer.getPartialResult();
        Candidate candidate = extractCandidate(json, finalResult);
        String text = normalize(candidate.text);
        if (text.isEmpty()) {
            return null;
        }

        // When partials are not accepted, a partial is only logged once per distinct text and is
        // never matched.
        if (!finalResult && !config.isPartialResultsAccepted()) {
            if (!text.equals(lastPartialText)) {
                lastPartialText = text;
                Log.i(TAG, "vosk_partial"
                        + " target=\"" + currentTarget + "\""
                        + " text=\"" + text + "\""
                        + " score=" + candidate.score
                        + " raw=" + json);
            }
            return null;
        }

        // A partial "apple" repeated across many chunks is evaluated only once. The value is
        // updated even for non-target text.
        if (text.equals(lastAcceptedText)) {
            return null;
        }
        lastAcceptedText = text;

        Log.i(TAG, "vosk_text"
                + " target=\"" + currentTarget + "\""
                + " text=\"" + text + "\""
                + " final=" + finalResult
                + " score=" + candidate.score
                + " raw=" + json);

        // The whole normalized text must equal the target, so "apple pear" does not match "apple".
        if (!currentTarget.equals(text)) {
            return null;
        }

        long now = System.currentTimeMillis();
        long elapsedMs = now - startMs;
        // For example, with minAcceptMs 300, a hit at 120 ms is rejected. Clearing
        // lastAcceptedText lets the same text be accepted on a later chunk once both thresholds
        // are met.
        if (elapsedMs < minAcceptMs || feedFrames < minAcceptFrames) {
            Log.i(TAG, "vosk_hit_too_early"
                    + " target=\"" + currentTarget + "\""
                    + " text=\"" + text + "\""
                    + " elapsedMs=" + elapsedMs
                    + " feedFrames=" + feedFrames
                    + " minAcceptMs=" + minAcceptMs
                    + " minAcceptFrames=" + minAcceptFrames);
            lastAcceptedText = "";
            return null;
        }

        // The reset drops the pending utterance so it does not yield the same text again; the
        // target stays active. lastAcceptedText still equals the target, so another hit needs a
        // different non-empty text in between.
        recognizer.reset();
        return new KeywordRecognitionResult(
                currentTarget,
                text,
                candidate.score,
                elapsedMs,
                now
        );
    }

    /**
     * Durations are whole milliseconds and the average uses integer division: 50 chunks totalling
     * 251 ms log an average of 5.
     */
    private void recordPerf(long feedMs) {
        feedFrames++;
        totalFeedMs += feedMs;
        maxFeedMs = Math.max(maxFeedMs, feedMs);

        if (feedFrames % PERF_LOG_INTERVAL_FRAMES == 0) {
            Log.i(TAG, "vosk_perf"
                    + " target=\"" + currentTarget + "\""
                    + " frames=" + feedFrames
                    + " avgFeedMs=" + totalFeedMs / feedFrames
                    + " maxFeedMs=" + maxFeedMs);
        }
    }

    /**
     * Builds a JSON array string with the target first, the remaining keywords without duplicates,
     * and "[unk]" last, so speech outside the list can map to "[unk]" instead of being forced onto
     * a keyword.
     */
    @NonNull
    private static String createGrammar(@NonNull String currentTarget,
                                           @NonNull Set<String> keywords) {
        List<String> words = new ArrayList<>();
        if (currentTarget != null && !currentTarget.isEmpty()) {
            words.add(currentTarget);
        }
        for (String keyword : keywords) {
            if (!keyword.isEmpty() && !words.contains(keyword)) {
                words.add(keyword);
            }
        }
        words.add("[unk]");
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (int i = 0; i < words.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append('"').append(escapeJson(words.get(i))).append('"');
        }
        builder.append(']');
        return builder.toString();
    }

    /**
     * Backslashes are escaped before quotes so that the backslashes added for quotes are not
     * doubled: a"b becomes a\"b.
     */
    @NonNull
    private static String escapeJson(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * The model and keywords are kept, so start can be called again without init.
     */
    @Override
    public void stop() {
        releaseRecognizer();
    }

    /**
     * After this call the model and keywords are gone, and init must run again before start.
     */
    @Override
    public void release() {
        releaseRecognizer();
        if (model != null) {
            model.close();
            model = null;
        }
        keywords.clear();
    }

    /**
     * Lowercasing uses Locale.US, so the result does not depend on the device locale, for example
     * Turkish dotless i.
     */
    @NonNull
    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.US);
    }

    /**
     * Prefers the first alternative's text and confidence. Otherwise it reads "text" or "partial"
     * and averages the word confidences. Null, empty or malformed JSON yields an empty candidate,
     * which makes feedPcm16 return null.
     */
    @NonNull
    private static Candidate extractCandidate(@Nullable String json, boolean finalResult) {
        if (json == null || json.isEmpty()) {
            return Candidate.empty();
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONArray alternatives = object.optJSONArray("alternatives");
            if (alternatives != null && alternatives.length() > 0) {
                JSONObject alternative = alternatives.optJSONObject(0);
                if (alternative != null) {
                    return new Candidate(
                            alternative.optString("text", ""),
                            (float) alternative.optDouble("confidence", 0.0d)
                    );
                }
            }
            String text = object.optString(finalResult ? "text" : "partial", "");
            float wordsScore = extractWordsConfidence(object, finalResult ? "result" : "partial_result");
            return new Candidate(text, wordsScore);
        } catch (Throwable ignored) {
            return Candidate.empty();
        }
    }

    /**
     * Averages the "conf" values found in the array; word confidences of 0.8 and 0.6 give 0.7. It
     * returns 1.0 when the array or all conf fields are absent.
     */
    private static float extractWordsConfidence(@NonNull JSONObject object,
                                                   @NonNull String wordsName) {
        JSONArray words = object.optJSONArray(wordsName);
        if (words == null || words.length() == 0) {
            return 1.0f;
        }

        double sum = 0.0d;
        int count = 0;
        for (int i = 0; i < words.length(); i++) {
            JSONObject word = words.optJSONObject(i);
            if (word != null && word.has("conf")) {
                sum += word.optDouble("conf", 0.0d);
                count++;
            }
        }
        return count == 0 ? 1.0f : (float) (sum / count);
    }

    private static final class Candidate {
        private final String text;
        private final float score;

        private Candidate(@NonNull String text, float score) {
            this.text = text;
            this.score = score;
        }

        @NonNull
        private static Candidate empty() {
            return new Candidate("", 0.0f);
        }
    }

    /**
     * Closes the recognizer and clears per-start target, timing and last texts so that nothing
     * carries into the next start.
     */
    private void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.close();
            recognizer = null;
        }
        currentTarget = "";
        startMs = 0L;
        lastAcceptedText = "";
        lastPartialText = "";
    }
}
