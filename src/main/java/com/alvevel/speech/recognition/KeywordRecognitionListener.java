/*
 * Callbacks that KeywordRecognizer makes for readiness after init, for accepted keyword hits and
 * for errors.
 */
package com.alvevel.speech.recognition;

public interface KeywordRecognitionListener {
    void onReady();

    void onKeywordHit(KeywordRecognitionResult result);

    void onError(SpeechRecognitionError error);
}
