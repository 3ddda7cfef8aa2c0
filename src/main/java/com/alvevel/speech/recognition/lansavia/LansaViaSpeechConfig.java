/*
 * Holds the settings for keyword spotting in one immutable object, built through the nested
 * Builder, whose field defaults apply to anything not set. buildKeywordConfig copies every setting
 * into a fresh KeywordSpottingConfig together with a caller-supplied keyword list, so each rebuilt
 * recognizer gets identical tuning and differs only in its words. Only the score threshold is
 * exposed directly, and LansaViaSpeechRecognizer stamps it into its debug snapshots.
 */
package com.alvevel.speech.recognition.lansavia;

import com.alvevel.speech.recognition.KeywordSpottingConfig;

import java.io.File;
import java.util.List;

/** LansaVia 纯识别器配置。 */
public final class LansaViaSpeechConfig {
  /**
   * Is AUTO unless set otherwise, because setBackend maps null to AUTO.
   */
  private final KeywordSpottingConfig.Backend backend;
  private final int sampleRate;

  private final float scoreThreshold;
  private final long minHitIntervalMs;
  private final long minAcceptMs;
  private final int minAcceptFrames;
  private final int maxAlternatives;
  private final boolean partialResultsAccepted;
  private final int endpointerMode;
  private final float endpointerStartMaxSec;
  private final float endpointerEndSec;
  private final float endpointerMaxSec;

  /**
   * Both files stay null if the builder never set them, and are passed on as null.
   */
  private final File modelDir;
  private final File keywordsFile;

  /**
   * Values are copied from the builder at build time, so changing the builder later does not alter
   * an already built config.
   */
  private LansaViaSpeechConfig(Builder builder) {
    backend = builder.backend;
    sampleRate = builder.sampleRate;
    scoreThreshold = builder.scoreThreshold;
    minHitIntervalMs = builder.minHitIntervalMs;
    minAcceptMs = builder.minAcceptMs;
    minAcceptFrames = builder.minAcceptFrames;
    maxAlternatives = builder.maxAlternatives;
    partialResultsAccepted = builder.partialResultsAccepted;
    endpointerMode = builder.endpointerMode;
    endpointerStartMaxSec = builder.endpointerStartMaxSec;
    endpointerEndSec = builder.endpointerEndSec;
    endpointerMaxSec = builder.endpointerMaxSec;
    modelDir = builder.modelDir;
    keywordsFile = builder.keywordsFile;
  }

  /**
   * Called on every recognizer init with the normalized keyword list. The three endpointer delays
   * go through one setter in start-max, end, max order, matching the builder.
   */
  public KeywordSpottingConfig buildKeywordConfig(List<String> keywords) {
    return KeywordSpottingConfig.newBuilder()
        .setBackend(backend)
        .setSampleRate(sampleRate)
        .setScoreThreshold(scoreThreshold)
        .setMinHitIntervalMs(minHitIntervalMs)
        .setMinAcceptMs(minAcceptMs)
        .setMinAcceptFrames(minAcceptFrames)
        .setMaxAlternatives(maxAlternatives)
        .setPartialResultsAccepted(partialResultsAccepted)
        .setEndpointerMode(endpointerMode)
        .setEndpointerDelays(endpointerStartMaxSec, endpointerEndSec, endpointerMaxSec)
        .setModelDir(modelDir)
        .setKeywordsFile(keywordsFile)
        .setKeywords(keywords)
        .build();
  }

  public float getScoreThreshold() {
    return scoreThreshold;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    private KeywordSpottingConfig.Backend backend = KeywordSpottingConfig.Backend.AUTO;
    /**
     * Defaults: 16000 sample rate, 0.5 threshold, 600 ms between hits, 1500 ms and 55 frames to
     * accept, no alternatives, no partials, endpointer mode 0.
     */
    private int sampleRate = 16000;
    private float scoreThreshold = 0.5f;
    private long minHitIntervalMs = 600L;
    private long minAcceptMs = 1500L;
    private int minAcceptFrames = 55;
    private int maxAlternatives = 0;
    private boolean partialResultsAccepted = false;
    private int endpointerMode = 0;
    private float endpointerStartMaxSec = 3.0f;
    private float endpointerEndSec = 0.6f;
    /**
     * Default endpointer delays are 3.0 s start-max, 0.6 s end and 5.0 s max.
     */
    private float endpointerMaxSec = 5.0f;
    private File modelDir;
    private File keywordsFile;

    public Builder setBackend(KeywordSpottingConfig.Backend backend) {
      // A null backend falls back to AUTO rather than being stored as null.
      this.backend = backend == null ? KeywordSpottingConfig.Backend.AUTO : backend;
      return this;
    }

    public Builder setSampleRate(int sampleRate) {
      // Every setter stores its value as given, with no range check, and returns this for
      // chaining.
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

    public Builder setPartialResultsAccepted(boolean partialResultsAccepted) {
      this.partialResultsAccepted = partialResultsAccepted;
      return this;
    }

    public Builder setEndpointerMode(int endpointerMode) {
      this.endpointerMode = endpointerMode;
      return this;
    }

    /**
     * Arguments are stored in start-max, end, max order, the same order buildKeywordConfig passes
     * them on.
     */
    public Builder setEndpointerDelays(
        float startMaxSec, float endSec, float endpointerMaxSec) {
      this.endpointerStartMaxSec = startMaxSec;
      this.endpointerEndSec = endSec;
      this.endpointerMaxSec = endpointerMaxSec;
      return this;
    }

    public Builder setModelDir(File modelDir) {
      this.modelDir = modelDir;
      return this;
    }

    public Builder setKeywordsFile(File keywordsFile) {
      this.keywordsFile = keywordsFile;
      return this;
    }

    /**
     * Can be called repeatedly; each call yields an independent snapshot of the builder's current
     * values.
     */
    public LansaViaSpeechConfig build() {
      return new LansaViaSpeechConfig(this);
    }
  }
}
