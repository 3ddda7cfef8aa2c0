package app.ui

import android.app.Activity

/**
 * Helper class for multi-window operations.
 */
object MultiWindowHelper {
    /**
     * Returns true if the activity is in multi-window mode.
     */
    fun isInMultiWindow(activity: Activity): Boolean = activity.isInMultiWindowMode
}
