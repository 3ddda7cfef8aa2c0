/*
 * Writes messages to the Android log under one fixed tag, splitting long text into 3072-character
 * chunks. Only verbose and debug depend on the enabled switch, and each chunk they log starts with
 * the calling class and method from callerTag. info, warn and error log any non-empty message
 * whatever the switch says. Every method drops null or empty messages.
 */
package app.util;

import android.util.Log;

public abstract class Logger2 {

    private static  String TAG = "AcmeLog";
    /**
     * Starts false, so verbose and debug output stays off until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void verbose(String msg) {
        if (enabled && null != msg && 0 != msg.length()) {
            // A 7000-character message logs as chunks of 3072, 3072 and 856 characters, each with
            // the same caller prefix.
            int blockSize = 3 * 1024;
            String head = callerTag();
            if (msg.length() <= blockSize)
                Log.v(TAG, head + msg );
            else {
                String seg;
                // Each pass logs the first block and keeps the rest; the remainder, at most
                // blockSize long, is logged after the loop.
                while (msg.length() > blockSize) {
                    seg = msg.substring(0, blockSize);
                    msg = msg.substring(blockSize);
                    Log.v(TAG, head + seg );
                }
                Log.v(TAG, head + msg );
            }
        }
    }

    /**
     * Unlike verbose and debug, this logs whenever the message is non-empty and adds no caller
     * prefix.
     */
    public static void info(String msg) {
        if (!(null == msg || 0 == msg.length())) {
            int blockSize = 3 * 1024;
            if (msg.length() <= blockSize) {
                Log.i(TAG, msg );
            }
            else {
                String seg;
                while (msg.length() > blockSize) {
                    seg = msg.substring(0, blockSize);
                    msg = msg.substring(blockSize);
                    Log.i(TAG, seg );
                }
                Log.i(TAG, msg );
            }
        }
    }

    public static void debug(String msg) {
        if (enabled && null != msg && 0 != msg.length()) {
            int blockSize = 3 * 1024;
            String head = callerTag();
            if (msg.length() <= blockSize)
                Log.d(TAG, head + msg );
            else {
                String seg;
                while (msg.length() > blockSize) {
                    seg = msg.substring(0, blockSize);
                    msg = msg.substring(blockSize);
                    Log.d(TAG, head + seg );
                }
                Log.d(TAG, head + msg );
            }
        }
    }

    public static void warn(String msg) {
        if (!(null == msg || msg.length() == 0)) {
            int blocksize = 3 * 1024;
            if (msg.length() <= blocksize)
                Log.w(TAG, msg );
            else {
                String seg;
                while (msg.length() > blocksize) {
                    seg = msg.substring(0, blocksize);
                    msg = msg.substring(blocksize);
                    Log.w(TAG, seg );
                }
                Log.w(TAG, msg );
            }
        }
    }

    public static void error(String msg) {
        if (!(null == msg || 0 == msg.length())) {
            int blockSize = 3 * 1024;
            if (msg.length() <= blockSize) {
                Log.e(TAG, msg );
            }
            else {
                String seg;
                while (msg.length() > blockSize) {
                    seg = msg.substring(0, blockSize);
                    msg = msg.substring(blockSize);
                    Log.e(TAG, seg );
                }
                Log.e(TAG, msg );
            }
        }
    }

    /**
     * Builds a [Class.method] prefix from a fresh stack trace and returns an empty string when the
     * trace is too short.
     */
    private static String callerTag() {
        Exception e = new Exception();
        StackTraceElement[] elements = e.getStackTrace();
        if (elements == null || elements.length <= 2) {
            return "";
        }

        // Index 2 skips callerTag itself and the logging method that called it, landing on that
        // method's caller; calling callerTag through one more helper would name the wrong frame.
        StackTraceElement callerElement = elements[2];
        String className = callerElement.getClassName();
        int lastDotIndex = className.lastIndexOf('.');
        // Keeps only the simple class name, e.g. app.ui.Player$1 becomes Player$1; a name with no
        // dot stays whole.
        if (lastDotIndex > 0) {
            className = className.substring(lastDotIndex + 1);
        }
        return "[" + className + "." + callerElement.getMethodName() + "]";
    }
}
