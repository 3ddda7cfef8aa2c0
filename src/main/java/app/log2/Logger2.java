/*
 * Logging contract with a single debug call taking a tag and message.
 */
package app.log2;

public interface Logger2 {
    void debug(String tag, String msg);
}
