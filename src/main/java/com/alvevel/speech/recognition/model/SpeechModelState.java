package com.alvevel.speech.recognition.model;

/**
 * Model directory state exposed to the host app.
 * 对外暴露的模型目录状态。
 */
public enum SpeechModelState {
    /**
     * Host apps see these names, so renaming a constant changes what they receive.
     */
    NOT_CONFIGURED,
    NOT_INSTALLED,
    DOWNLOADING,
    INSTALLING,
    READY,
    FAILED
}
