/*
 * Records one recognizer event as an immutable snapshot: the current target word, the keyword
 * heard, the score threshold, the time the last word switch took, the hit's elapsed time and a
 * reason. toString renders every field in one line for logging.
 */
package com.alvevel.speech.recognition.lansavia;

/** LansaVia 调试快照。 */
public final class LansaViaSpeechDebugInfo {
  /**
   * Holds "word_start", "hit_ignored", "word_accepted" or "error", as emitted by
   * LansaViaSpeechRecognizer.
   */
  private final String event;
  /**
   * Null when the event happens with no word active, for example an error after stopWord.
   */
  private final String targetText;
  /**
   * Empty for "word_start" and "error" events.
   */
  private final String matchedKeyword;
  private final float threshold;
  /**
   * The time recognizer.start took during the most recent startWord call.
   */
  private final long switchMs;
  /**
   * Zero for "word_start" and "error"; otherwise taken from the keyword hit.
   */
  private final long elapsedMs;
  /**
   * "wrong_keyword", "accepted", an error message, or empty.
   */
  private final String reason;

  public LansaViaSpeechDebugInfo(
      String event,
      String targetText,
      String matchedKeyword,
      float threshold,
      long switchMs,
      long elapsedMs,
      String reason) {
    this.event = event;
    this.targetText = targetText;
    this.matchedKeyword = matchedKeyword;
    this.threshold = threshold;
    this.switchMs = switchMs;
    this.elapsedMs = elapsedMs;
    this.reason = reason;
  }

  public long getElapsedMs() {
    return elapsedMs;
  }

  public String getEvent() {
    return event;
  }

  public String getMatchedKeyword() {
    return matchedKeyword;
  }

  public String getReason() {
    return reason;
  }

  public long getSwitchMs() {
    return switchMs;
  }

  public String getTargetText() {
    return targetText;
  }

  public float getThreshold() {
    return threshold;
  }

  @Override
  public String toString() {
    return "LansaViaSpeechDebugInfo{"
        + "event='"
        + event
        + "', targetText='"
        + targetText
        + "', matchedKeyword='"
        + matchedKeyword
        + "', threshold="
        + threshold
        + ", switchMs="
        + switchMs
        + ", elapsedMs="
        + elapsedMs
        + ", reason='"
        + reason
        + "'}";
  }
}
