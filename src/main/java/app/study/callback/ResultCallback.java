/*
 * Callback pair: callback reports success, and errCallback takes an error message and returns a
 * boolean.
 */
package app.study.callback;

public interface ResultCallback {
    void callback();

    boolean errCallback(String message);
}
