package render.core;

import android.util.Log;

/**
 * Logging of the engine. Levels: 0 error, 1 warning, 2 info, 3 debug.
 */
public final class Log2 {

	private static final String TAG = "render.core";

	/**
	 * Messages above this level are not written.
	 */
	public static int logLevel = 1;

	private Log2() {
	}

	public static boolean isDebug() {
		return logLevel >= 3;
	}

	public static void log(String message, int level) {
		if (level > logLevel) {
			return;
		}
		switch (level) {
			case 0:
				Log.e(TAG, message);
				break;
			case 1:
				Log.w(TAG, message);
				break;
			default:
				Log.i(TAG, message);
				break;
		}
	}

	public static void info(String message) {
		log(message, 2);
	}

	public static void logMessage(String message) {
		log(message, 2);
	}

	public static void logException(Exception e, int level) {
		log(Log.getStackTraceString(e), level);
	}
}
