/*
 * Picks the keyword spotting backend for a KeywordSpottingConfig. STUB gives the stub; VOSK gives
 * a reflectively built Vosk backend or throws; AUTO tries Vosk and falls back to the stub;
 * SHERPA_ONNX throws; any other value gives the stub.
 */
package com.alvevel.speech.recognition.internal;

import com.alvevel.speech.recognition.KeywordSpottingConfig;
import com.alvevel.speech.recognition.vosk.VoskKeywordSpottingBackend;

public final class BackendFactory {
    private BackendFactory() {
    }

    public static KeywordSpottingBackend create(KeywordSpottingConfig config) {
        if (config.getBackend() == KeywordSpottingConfig.Backend.STUB) {
            return new StubKeywordSpottingBackend();
        }

        if (config.getBackend() == KeywordSpottingConfig.Backend.VOSK
                || config.getBackend() == KeywordSpottingConfig.Backend.AUTO) {
            KeywordSpottingBackend voskBackend = createVoskBackendIfPresent();
            if (voskBackend != null) {
                return voskBackend;
            }
            if (config.getBackend() == KeywordSpottingConfig.Backend.VOSK) {
                throw new IllegalStateException("Vosk backend is not packaged.");
            }
        }

        if (config.getBackend() == KeywordSpottingConfig.Backend.SHERPA_ONNX) {
            throw new IllegalStateException("Sherpa ONNX backend is not packaged in this Vosk-only artifact.");
        }

        return new StubKeywordSpottingBackend();
    }

    private static KeywordSpottingBackend createVoskBackendIfPresent() {
        try {
            // Any Throwable, including a linkage error when the Vosk class cannot be loaded, turns
            // into null. VOSK treats that null as an error and AUTO as a cue to fall back.
            Object backend = VoskKeywordSpottingBackend.class.getDeclaredConstructor().newInstance();
            // A constructed object that is not a KeywordSpottingBackend also ends in null.
            if (backend instanceof KeywordSpottingBackend) {
                return (KeywordSpottingBackend) backend;
            }
        } catch (Throwable ignored) {
            // Any failure to create the Vosk backend is reported as "not present".
        }
        return null;
    }
}
