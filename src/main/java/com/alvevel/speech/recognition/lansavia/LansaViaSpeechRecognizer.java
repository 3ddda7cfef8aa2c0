/*
 * Wraps a KeywordRecognizer so that only a hit on the current target word counts. The expected
 * call order is init or updateLevelWords, then startWord once isReady is true, then feedPcm16 with
 * audio, then stopWord, and finally release. Keyword hits arrive through handleKeywordHit, which
 * compares them against the normalized targetText and reports them as ignored or accepted. Public
 * methods and handleKeywordHit synchronize on the instance because they share the recognizer,
 * target and timing fields.
 */
package com.alvevel.speech.recognition.lansavia;

import android.content.Context;
import android.util.Log;

import com.alvevel.speech.recognition.KeywordRecognitionListener;
import com.alvevel.speech.recognition.KeywordRecognitionResult;
import com.alvevel.speech.recognition.KeywordRecognizer;
import com.alvevel.speech.recognition.SpeechRecognitionError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * LansaVia 专用识别层。
 *
 * <p>该类把一组关键词交给关键词识别器，并把当前单词的命中通过 listener 返回。
 */
public final class LansaViaSpeechRecognizer {
  private static final String TAG = "LansaViaSpeech";

  private final Context appContext;
  private final LansaViaSpeechConfig config;
  private final LansaViaSpeechListener listener;

  /**
   * Null before init and after release; a failed recognizer.init still leaves the new instance
   * here.
   */
  private KeywordRecognizer recognizer;
  /**
   * Normalized, deduplicated and unmodifiable; updateLevelWords compares against it to skip
   * rebuilding.
   */
  private List<String> keywords = Collections.emptyList();
  private String targetText;
  /**
   * Wall-clock time just after recognizer.start returned, or 0 when no word is active.
   */
  private long targetStartMs;
  /**
   * Not reset by stopWord or release, so later debug events keep reporting the last switch time.
   */
  private long lastSwitchMs;

  public LansaViaSpeechRecognizer(
      Context context, LansaViaSpeechConfig config, LansaViaSpeechListener listener) {
    if (context == null) {
      throw new IllegalArgumentException("context == null");
    }
    if (config == null) {
      throw new IllegalArgumentException("config == null");
    }
    // Keeps the application context, so the context object passed in is not retained.
    appContext = context.getApplicationContext();
    this.config = config;
    this.listener = listener;
  }

  public synchronized void feedPcm16(byte[] pcm16le) {
    // Audio fed before init or after release is dropped.
    if (recognizer != null) {
      recognizer.feedPcm16(pcm16le);
    }
  }

  /**
   * 初始化或重建关键词集合。
   *
   * <p>规范化后的词表为空时报错并返回 false。
   */
  public synchronized boolean init(List<String> keywords) {
    final List<String> normalized = normalizeWords(keywords);
    // An empty list reports error code 1 and leaves any existing recognizer and keywords in place.
    if (normalized.isEmpty()) {
      notifyError(new SpeechRecognitionError(1, "LansaVia words are empty"));
      return false;
    }
    // The old recognizer is released before the new one is built, so at most one is held.
    releaseRecognizer();
    this.keywords = normalized;
    recognizer =
        new KeywordRecognizer(
            appContext,
            config.buildKeywordConfig(this.keywords),
            new KeywordRecognitionListener() {
              @Override
              public void onKeywordHit(KeywordRecognitionResult result) {
                handleKeywordHit(result);
              }

              @Override
              public void onReady() {
                // Qualified with the class name because the parameter keywords shadows the field;
                // this logs the normalized list, not the raw argument.
                Log.i(TAG, "cq_speech_ready keywords=" + LansaViaSpeechRecognizer.this.keywords);
                if (listener != null) {
                  listener.onReady();
                }
              }

              @Override
              public void onError(SpeechRecognitionError error) {
                notifyError(error);
              }
            });
    // The underlying result is returned as is; startWord separately requires isReady.
    final boolean result = recognizer.init();
    Log.i(TAG, "cq_speech_init result=" + result + " keywords=" + this.keywords);
    return result;
  }

  public synchronized boolean isReady() {
    return recognizer != null && recognizer.isReady();
  }

  public synchronized void release() {
    releaseRecognizer();
    keywords = Collections.emptyList();
    targetText = null;
    targetStartMs = 0L;
  }

  /** 开始识别当前题目词，并记录切换耗时。 */
  public synchronized void startWord(String text) {
    // Reports error code 2 and leaves the previous target unchanged.
    if (recognizer == null || !recognizer.isReady()) {
      notifyError(new SpeechRecognitionError(2,
          "LansaVia speech recognizer is not ready"));
      return;
    }
    targetText = normalize(text);
    // The switch cost is measured around start: starting at 1000 and returning at 1012 gives
    // lastSwitchMs 12 and targetStartMs 1012.
    final long beginEpochMs = System.currentTimeMillis();
    recognizer.start(targetText);
    targetStartMs = System.currentTimeMillis();
    lastSwitchMs = targetStartMs - beginEpochMs;
    Log.i(TAG, "cq_word_start target=\"" + targetText + "\"");
    notifyDebug(
        new LansaViaSpeechDebugInfo(
            "word_start",
            targetText,
            "",
            config.getScoreThreshold(),
            lastSwitchMs,
            0L,
            ""));
  }

  public synchronized void stopWord() {
    if (recognizer != null) {
      recognizer.stop();
    }
    Log.i(TAG, "cq_word_stop target=\"" + targetText + "\"");
    // Clearing the target makes any later hit fall into the "wrong_keyword" branch.
    targetText = null;
    targetStartMs = 0L;
  }

  /** 当前关键词集合不变且识别器已 ready 时保持现状；否则按新集合初始化。 */
  public synchronized boolean updateLevelWords(List<String> words) {
    final List<String> normalized = normalizeWords(words);
    // Comparison is on normalized, order-sensitive lists: [" Cat", "dog"] equals ["cat", "dog"]
    // and is kept, but ["dog", "cat"] forces a rebuild.
    if (normalized.equals(keywords) && recognizer != null && recognizer.isReady()) {
      return true;
    }
    return init(normalized);
  }

  private synchronized void handleKeywordHit(KeywordRecognitionResult keywordResult) {
    final String matched = normalize(keywordResult.getKeyword());
    final String expected = targetText;
    // A hit with no active target is ignored too, with the null target logged.
    if (expected == null || !expected.equals(matched)) {
      Log.i(TAG, "cq_hit_ignored target=\"" + targetText + "\" keyword=\"" + matched + "\"");
      notifyDebug(
          new LansaViaSpeechDebugInfo(
              "hit_ignored",
              targetText,
              matched,
              config.getScoreThreshold(),
              lastSwitchMs,
              keywordResult.getElapsedMs(),
              "wrong_keyword"));
      return;
    }
    // A non-positive hit timestamp falls back to the current time.
    final long receiveMs =
        keywordResult.getTimestampMs() > 0L ? keywordResult.getTimestampMs() : System.currentTimeMillis();
    // Without a recorded start time, the begin time equals the receive time.
    final long speechBeginMs = targetStartMs > 0L ? targetStartMs : receiveMs;
    final LansaViaSpeechResult result =
        new LansaViaSpeechResult(
            targetText, keywordResult.getScore(), speechBeginMs, receiveMs, keywordResult.getElapsedMs());
    Log.i(TAG, "cq_word_accepted " + result);
    notifyDebug(
        new LansaViaSpeechDebugInfo(
            "word_accepted",
            targetText,
            matched,
            config.getScoreThreshold(),
            lastSwitchMs,
            keywordResult.getElapsedMs(),
            "accepted"));
    // The listener hears about the accepted word only after the debug event has been sent.
    if (listener != null) {
      listener.onWordAccepted(result);
    }
  }

  /**
   * Not synchronized itself; it is called only from synchronized methods.
   */
  private void releaseRecognizer() {
    if (recognizer != null) {
      recognizer.release();
      recognizer = null;
    }
  }

  private static String normalize(String text) {
    // Null becomes "". Locale.US keeps lowercasing independent of the device locale, for example
    // Turkish dotted and dotless i.
    return text == null ? "" : text.trim().toLowerCase(Locale.US);
  }

  /**
   * Keeps first-seen order and drops blanks and duplicates: [" Cat", "cat", "", null, "Dog"] gives
   * ["cat", "dog"].
   */
  private static List<String> normalizeWords(List<String> words) {
    if (words == null || words.isEmpty()) {
      return Collections.emptyList();
    }
    final List<String> out = new ArrayList<>();
    for (String word : words) {
      final String normalized = normalize(word);
      if (!normalized.isEmpty() && !out.contains(normalized)) {
        out.add(normalized);
      }
    }
    return Collections.unmodifiableList(out);
  }

  private void notifyDebug(LansaViaSpeechDebugInfo debugInfo) {
    if (listener != null && debugInfo != null) {
      listener.onDebugInfo(debugInfo);
    }
  }

  private void notifyError(SpeechRecognitionError error) {
    // Logs the error, tells the listener, then emits an "error" debug event whose reason is the
    // message, or "" for a null error.
    Log.w(TAG, "cq_speech_error " + error);
    if (listener != null) {
      listener.onError(error);
    }
    notifyDebug(
        new LansaViaSpeechDebugInfo(
            "error",
            targetText,
            "",
            config.getScoreThreshold(),
            lastSwitchMs,
            0L,
            error == null ? "" : error.getMessage()));
  }
}
