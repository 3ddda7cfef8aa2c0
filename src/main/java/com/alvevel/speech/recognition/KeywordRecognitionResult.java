/*
 * Immutable record of one keyword hit, with no setters. Backends return it from feedPcm16, and
 * KeywordRecognizer then builds a fresh instance holding the normalized keyword and its own timing
 * before passing it to the listener.
 */
package com.alvevel.speech.recognition;

public final class KeywordRecognitionResult {
    private final String target;
    private final String keyword;
    private final float score;
    /**
     * In results that KeywordRecognizer reports, this is the milliseconds since start() while a
     * target is active, and otherwise the backend's own elapsed value.
     */
    private final long elapsedMs;
    /**
     * Wall-clock time from System.currentTimeMillis() at which KeywordRecognizer accepted the hit.
     */
    private final long timestampMs;

    public KeywordRecognitionResult(String target, String keyword, float score, long elapsedMs, long timestampMs) {
        this.target = target;
        this.keyword = keyword;
        this.score = score;
        this.elapsedMs = elapsedMs;
        this.timestampMs = timestampMs;
    }

    public String getTarget() {
        return target;
    }

    public String getKeyword() {
        return keyword;
    }

    public float getScore() {
        return score;
    }

    public long getElapsedMs() {
        return elapsedMs;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    @Override
    public String toString() {
        return "KeywordRecognitionResult{" +
                "target='" + target + '\'' +
                ", keyword='" + keyword + '\'' +
                ", score=" + score +
                ", elapsedMs=" + elapsedMs +
                ", timestampMs=" + timestampMs +
                '}';
    }
}
