/*
 * Immutable keyword spotting settings, made only through Builder. The builder holds defaults,
 * keeps a normalized list of keywords with no duplicates, and build() checks every range before
 * the private constructor copies the values. KeywordRecognizer reads the backend choice, keywords,
 * sample rate, score threshold and hit interval, and passes the whole config to the backend's
 * init, which gets the remaining tuning values.
 */
package com.alvevel.speech.recognition;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Target-aware keyword spotting configuration.
 */
public final class KeywordSpottingConfig {

    /**
     * Built-in engine backend.
     */
    public enum Backend {
        AUTO,

        SHERPA_ONNX,

        VOSK,

        STUB
    }

    /**
     * Never null when built, since setBackend maps null to AUTO.
     */
    private final Backend backend;
    /**
     * Holds at least one entry after build(). Each entry is trimmed, lower-cased, non-empty and
     * unique.
     */
    private final List<String> keywords;
    /**
     * Always 16000 after build(), because build rejects any other rate.
     */
    private final int sampleRate;
    /**
     * Within [0, 1] after build(). KeywordRecognizer compares each hit's score against this value.
     */
    private final float scoreThreshold;
    /**
     * Not range-checked by build(), so 0 or a negative value turns off the interval check in
     * KeywordRecognizer.
     */
    private final long minHitIntervalMs;
    private final long minAcceptMs;
    private final int minAcceptFrames;
    private final int maxAlternatives;
    private final boolean wordsEnabled;
    private final boolean partialWordsEnabled;
    private final boolean partialResultsAccepted;
    private final int endpointerMode;
    private final float endpointerStartMaxSec;
    private final float endpointerEndSec;
    private final float endpointerMaxSec;
    private final File modelDir;
    private final File keywordsFile;

    public static Builder newBuilder() {
        return new Builder();
    }

    private KeywordSpottingConfig(Builder builder) {
        backend = builder.backend;
        // The list is copied and wrapped, so later changes to the builder never reach a config
        // that was already built, and callers cannot modify it.
        keywords = Collections.unmodifiableList(new ArrayList<String>(builder.keywords));
        sampleRate = builder.sampleRate;
        scoreThreshold = builder.scoreThreshold;
        minHitIntervalMs = builder.minHitIntervalMs;
        minAcceptMs = builder.minAcceptMs;
        minAcceptFrames = builder.minAcceptFrames;
        maxAlternatives = builder.maxAlternatives;
        wordsEnabled = builder.wordsEnabled;
        partialWordsEnabled = builder.partialWordsEnabled;
        partialResultsAccepted = builder.partialResultsAccepted;
        endpointerMode = builder.endpointerMode;
        endpointerStartMaxSec = builder.endpointerStartMaxSec;
        endpointerEndSec = builder.endpointerEndSec;
        endpointerMaxSec = builder.endpointerMaxSec;
        modelDir = builder.modelDir;
        keywordsFile = builder.keywordsFile;
    }

    public Backend getBackend() {
        return backend;
    }

    /**
     * @return normalized target phrases.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Minimum score for accepting a target hit.
     */
    public float getScoreThreshold() {
        return scoreThreshold;
    }

    /**
     * Minimum interval between two reported hits.
     */
    public long getMinHitIntervalMs() {
        return minHitIntervalMs;
    }

    public long getMinAcceptMs() {
        return minAcceptMs;
    }

    public int getMinAcceptFrames() {
        return minAcceptFrames;
    }

    public int getMaxAlternatives() {
        return maxAlternatives;
    }

    public boolean isWordsEnabled() {
        return wordsEnabled;
    }

    public boolean isPartialWordsEnabled() {
        return partialWordsEnabled;
    }

    public boolean isPartialResultsAccepted() {
        return partialResultsAccepted;
    }

    public int getEndpointerMode() {
        return endpointerMode;
    }

    public float getEndpointerStartMaxSec() {
        return endpointerStartMaxSec;
    }

    public float getEndpointerEndSec() {
        return endpointerEndSec;
    }

    public float getEndpointerMaxSec() {
        return endpointerMaxSec;
    }

    public File getModelDir() {
        return modelDir;
    }

    public File getKeywordsFile() {
        return keywordsFile;
    }

    public static final class Builder {
        /**
         * Defaults apply to any value the caller leaves unset; sampleRate already has the only
         * rate that build() accepts.
         */
        private Backend backend = Backend.AUTO;
        private final List<String> keywords = new ArrayList<String>();
        private int sampleRate = 16000;
        private float scoreThreshold = 0.5f;
        private long minHitIntervalMs = 600;
        private long minAcceptMs = 1500;
        private int minAcceptFrames = 55;
        private int maxAlternatives = 0;
        private boolean wordsEnabled = true;
        private boolean partialWordsEnabled = true;
        private boolean partialResultsAccepted = false;
        private int endpointerMode = 0;
        private float endpointerStartMaxSec = 3.0f;
        private float endpointerEndSec = 0.6f;
        private float endpointerMaxSec = 5.0f;
        private File modelDir;
        private File keywordsFile;

        /**
         * Same trimming and lower-casing as KeywordRecognizer's normalize, here with Locale.US;
         * null becomes an empty string, which addKeyword then skips.
         */
        private static String normalizeKeyword(String keyword) {
            if (keyword == null) {
                return "";
            }
            return keyword.trim().toLowerCase(Locale.US);
        }

        public Builder setBackend(Backend backend) {
            this.backend = backend == null ? Backend.AUTO : backend;
            return this;
        }

        /**
         * Replaces the list rather than adding to it. A null or empty argument leaves no keywords,
         * which build() then rejects.
         */
        public Builder setKeywords(List<String> keywords) {
            this.keywords.clear();
            if (keywords != null) {
                for (String keyword : keywords) {
                    addKeyword(keyword);
                }
            }
            return this;
        }

        /**
         * For example, adding "  Hello " stores "hello", and adding "HELLO" later does nothing
         * because it normalizes to the same word.
         */
        public Builder addKeyword(String keyword) {
            String normalized = normalizeKeyword(keyword);
            if (!normalized.isEmpty() && !keywords.contains(normalized)) {
                keywords.add(normalized);
            }
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setScoreThreshold(float scoreThreshold) {
            this.scoreThreshold = scoreThreshold;
            return this;
        }

        public Builder setMinHitIntervalMs(long minHitIntervalMs) {
            this.minHitIntervalMs = minHitIntervalMs;
            return this;
        }

        public Builder setMinAcceptMs(long minAcceptMs) {
            this.minAcceptMs = minAcceptMs;
            return this;
        }

        public Builder setMinAcceptFrames(int minAcceptFrames) {
            this.minAcceptFrames = minAcceptFrames;
            return this;
        }

        public Builder setMaxAlternatives(int maxAlternatives) {
            this.maxAlternatives = maxAlternatives;
            return this;
        }

        public Builder setWordsEnabled(boolean wordsEnabled) {
            this.wordsEnabled = wordsEnabled;
            return this;
        }

        public Builder setPartialWordsEnabled(boolean partialWordsEnabled) {
            this.partialWordsEnabled = partialWordsEnabled;
            return this;
        }

        public Builder setPartialResultsAccepted(boolean partialResultsAccepted) {
            this.partialResultsAccepted = partialResultsAccepted;
            return this;
        }

        public Builder setEndpointerMode(int endpointerMode) {
            this.endpointerMode = endpointerMode;
            return this;
        }

        /**
         * All three delays are set together, and build() requires each one to be greater than 0.
         */
        public Builder setEndpointerDelays(float endpointerStartMaxSec,
                                           float endpointerEndSec,
                                           float endpointerMaxSec) {
            this.endpointerStartMaxSec = endpointerStartMaxSec;
            this.endpointerEndSec = endpointerEndSec;
            this.endpointerMaxSec = endpointerMaxSec;
            return this;
        }

        /**
         * Directory containing the model files.
         */
        public Builder setModelDir(File modelDir) {
            this.modelDir = modelDir;
            return this;
        }

        /**
         * Keywords file for the backend.
         */
        public Builder setKeywordsFile(File keywordsFile) {
            this.keywordsFile = keywordsFile;
            return this;
        }

        /**
         * Validation runs at build time rather than in the setters, so a builder may hold bad
         * values until build() is called. The first failed check throws IllegalArgumentException.
         */
        public KeywordSpottingConfig build() {
            if (sampleRate != 16000) {
                throw new IllegalArgumentException("Only 16kHz PCM is supported for LansaVia integration.");
            }
            if (keywords.isEmpty()) {
                throw new IllegalArgumentException("At least one keyword is required.");
            }
            if (scoreThreshold < 0 || scoreThreshold > 1) {
                throw new IllegalArgumentException("scoreThreshold must be in [0, 1].");
            }
            if (minAcceptMs < 0) {
                throw new IllegalArgumentException("minAcceptMs must be >= 0.");
            }
            if (minAcceptFrames < 0) {
                throw new IllegalArgumentException("minAcceptFrames must be >= 0.");
            }
            if (maxAlternatives < 0) {
                throw new IllegalArgumentException("maxAlternatives must be >= 0.");
            }
            // Only modes 0 to 3 are accepted.
            if (endpointerMode < 0 || endpointerMode > 3) {
                throw new IllegalArgumentException("endpointerMode must be in [0, 3].");
            }
            if (endpointerStartMaxSec <= 0 || endpointerEndSec <= 0 || endpointerMaxSec <= 0) {
                throw new IllegalArgumentException("endpointer delays must be > 0.");
            }
            return new KeywordSpottingConfig(this);
        }
    }
}
