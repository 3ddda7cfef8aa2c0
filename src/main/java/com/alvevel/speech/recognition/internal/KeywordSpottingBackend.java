/*
 * Contract that BackendFactory hands out: init with a config, start on a target word, feed 16-bit
 * PCM chunks that return a result or null, then stop and release.
 */
package com.alvevel.speech.recognition.internal;

import android.content.Context;

import com.alvevel.speech.recognition.KeywordRecognitionResult;
import com.alvevel.speech.recognition.KeywordSpottingConfig;

public interface KeywordSpottingBackend {
    void init(Context context, KeywordSpottingConfig config) throws Exception;

    void start(String target);

    KeywordRecognitionResult feedPcm16(byte[] data, int offset, int length);

    void stop();

    void release();

    String getName();
}
