/*
 * Describes one accepted hit as an immutable value: the target word, the recognizer's score, the
 * wall-clock begin and receive times and the hit's elapsed time. toString renders every field for
 * logging.
 */
package com.alvevel.speech.recognition.lansavia;

/** LansaVia 单次命中结果。 */
public final class LansaViaSpeechResult {
  private final String targetText;
  private final float score;
  /**
   * Time just after startWord started the recognizer, or the receive time if none was recorded.
   */
  private final long speechBeginTimeMs;
  /**
   * The keyword hit's own timestamp when positive, otherwise the current time at the moment of
   * acceptance.
   */
  private final long receiveTimeMs;
  /**
   * Passed through unchanged from the keyword hit.
   */
  private final long elapsedMs;

  public LansaViaSpeechResult(
      String targetText,
      float score,
      long speechBeginTimeMs,
      long receiveTimeMs,
      long elapsedMs) {
    this.targetText = targetText;
    this.score = score;
    this.speechBeginTimeMs = speechBeginTimeMs;
    this.receiveTimeMs = receiveTimeMs;
    this.elapsedMs = elapsedMs;
  }

  public long getElapsedMs() {
    return elapsedMs;
  }

  public long getReceiveTimeMs() {
    return receiveTimeMs;
  }

  public float getScore() {
    return score;
  }

  public long getSpeechBeginTimeMs() {
    return speechBeginTimeMs;
  }

  public String getTargetText() {
    return targetText;
  }

  @Override
  public String toString() {
    return "LansaViaSpeechResult{"
        + "targetText='"
        + targetText
        + "', score="
        + score
        + ", speechBeginTimeMs="
        + speechBeginTimeMs
        + ", receiveTimeMs="
        + receiveTimeMs
        + ", elapsedMs="
        + elapsedMs
        + '}';
  }
}
