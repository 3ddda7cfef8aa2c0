package com.alvevel.speech.recognition;

/**
 * Error passed to recognition listeners: a numeric code (1 init failed, 2 not ready, 3 invalid
 * audio), a message and the cause when there is one.
 */
public final class SpeechRecognitionError {
    private final int code;
    private final String message;
    private final Throwable cause;

    public SpeechRecognitionError(int code, String message) {
        this(code, message, null);
    }

    public SpeechRecognitionError(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "SpeechRecognitionError{code=" + code + ", message=" + message
                + (cause == null ? "" : ", cause=" + cause) + "}";
    }
}
