/*
 * Receives the recognizer's events; onDebugInfo has a no-op default, so implementers need only
 * three methods.
 */
package com.alvevel.speech.recognition.lansavia;

import com.alvevel.speech.recognition.SpeechRecognitionError;

/** LansaVia 识别器事件回调。 */
public interface LansaViaSpeechListener {
  void onReady();

  void onWordAccepted(LansaViaSpeechResult result);

  void onError(SpeechRecognitionError error);

  default void onDebugInfo(LansaViaSpeechDebugInfo debugInfo) {}
}
