/*
 * Contract for a log destination: a priority filter plus warning output.
 */
package app.log;

public interface LogSink {
    boolean isLoggable(int priority);

    void warn(String tag, String message);
}
