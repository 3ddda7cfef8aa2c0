/*
 * Writes warnings to Android's logcat through one shared instance, prefixing each tag and
 * filtering by a minimum priority.
 */
package app.log;

import android.util.Log;

public class LogcatLogSink implements LogSink {
    public static final LogcatLogSink INSTANCE = new LogcatLogSink();
    /**
     * Priority 5 is android.util.Log.WARN, so warn calls always pass isLoggable.
     */
    private int minLevel = 5;
    private String tagPrefix = "unknown";

    private String addTagPrefix(String tag) {
        // With the default prefix, tag "Player" becomes "unknown:Player".
        return this.tagPrefix != null ? this.tagPrefix + ":" + tag : tag;
    }

    public static LogcatLogSink getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isLoggable(int priority) {
        return this.minLevel <= priority;
    }

    private void printLog(int priority, String tag, String message) {
        Log.println(priority, addTagPrefix(tag), message);
    }

    @Override
    public void warn(String tag, String message) {
        printLog(5, tag, message);
    }

    private LogcatLogSink() {
    }
}
