package app.dialog

import android.app.Activity
import android.app.TabActivity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.BaseTabActivity

object OnceDialogHelper {

    /**
     * Same as showOnce, with back navigation enabled.
     */
    fun show(activity: Activity, callback: () -> View, tag: String) {
        showOnce(activity, callback, true, tag)
    }

    fun showOnce(activity: Activity, callback: () -> View, backEnable: Boolean, tag: String) {
        // The tag is marked as shown before the view is added, so it appears at most once.
        if (AppHolder.getInstance().getCommonPreferences().getBoolean(tag, false)) return

        // apply() updates the in-memory preferences at once, so repeat calls return early even
        // before the disk write.
        AppHolder.getInstance().getCommonPreferences().edit()
            .putBoolean(tag, true)
            .apply()

        val activityWindow: Window = activity.window
        // Inside a tab host the view goes onto the hosting activity's window.
        val window = if (activity.parent is TabActivity) {
            activity.parent.window
        } else {
            activityWindow
        }

        // The view fills the content area.
        window.addContentView(
            callback.invoke(),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // Set on the given activity, even when the view sits on its parent's window.
        setBackEnabledFor(activity, backEnable)
    }

    fun setBackEnabledFor(context: Context, backEnable: Boolean) {
        when (context) {
            is BaseActivity -> context.setBackEnable(backEnable)
            is BaseTabActivity -> context.setBackEnable(backEnable)
        }
    }
}
