/*
 * Immutable pair of a numeric status code and its message text, both fixed at construction.
 */
package cn.cydevex.web;

public class StatusMessage {
    private final int code;
    private final String message;

    public StatusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
