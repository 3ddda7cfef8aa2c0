/*
 * Static wrappers that return the top, bottom, left or right safe inset of a DisplayCutout, read
 * straight from its matching property with nothing added or changed.
 */
package app.ui

import android.view.DisplayCutout

/**
 * Reads the safe insets of a [DisplayCutout].
 */
object DisplayCutoutHelper {

    fun getSafeInsetBottom(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetBottom
    }

    fun getSafeInsetLeft(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetLeft
    }

    fun getSafeInsetRight(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetRight
    }

    fun getSafeInsetTop(displayCutout: DisplayCutout): Int {
        return displayCutout.safeInsetTop
    }
}
