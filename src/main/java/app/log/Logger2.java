/*
 * Static warning front end: it checks the shared sink's level first and only then formats the
 * message and passes it with a tag to that sink.
 */
package app.log;

public abstract class Logger2 {
    private static LogSink logSink = LogcatLogSink.getInstance();
    private static String format(String format, Object... args) {
        // A null locale means no locale-specific formatting is applied.
        return String.format(null, format, args);
    }

    private static String tagOf(Class type) {
        return type.getSimpleName();
    }

    public static void warn(Class type, String format, Object... args) {
        if (logSink.isLoggable(5)) {
            logSink.warn(tagOf(type), format(format, args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (logSink.isLoggable(5)) {
            logSink.warn(tag, format(format, args));
        }
    }



}
