/*
 * Logs a warning under the "PullToRefresh" tag that names the deprecated attribute and the one to
 * use instead.
 */
package cn.cydevex.ui.widget.pulltorefresh.internal;

import android.util.Log;

public abstract class DeprecatedAttrLogger {
	public static void warnDeprecatedAttr(String deprecated, String replacement) {
		Log.w("PullToRefresh", "You're using the deprecated " + deprecated + " attr, please switch over to " + replacement);
	}
}
