/*
 * Tracks whether the first-run feature guide should appear and attaches guide overlays. needGuide
 * is read once from the shared preferences when the object is first used. dismissGuide only clears
 * it in memory, while saveShowedFlag stores the flag so later process starts read false.
 */
package com.alvevel.business.widget

import android.app.Activity
import android.app.TabActivity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.BaseTabActivity

object GuidePageHelper {

    private val showedKey = "os_guide_page_showed"

    /**
     * 是否需要引导页
     */
    private var needGuide = !AppHolder.getInstance().commonPreferences.getBoolean(showedKey, false)


    /**
     * 添加功能引导层至Activity
     * @param overlay 功能引导层
     */
    fun showOverlay(activity: Activity, overlay: View): View {
        // An activity hosted inside a TabActivity gets the overlay on the parent's window, so the
        // overlay also covers the tabs.
        val viewGroup =
            if (activity.parent == null) activity.window else if (activity.parent is TabActivity) (activity.parent as TabActivity).window else activity.window
        viewGroup.addContentView(
            overlay,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // Back stays disabled on the passed activity until setBackEnable is called with true.
        setBackEnable(activity, false)
        return overlay
    }

    fun isNeedGuide(): Boolean {
        return needGuide
    }

    fun dismissGuide() {
        needGuide = false
    }

    fun setBackEnable(context: Context, enable: Boolean) {
        if (context is BaseActivity) {
            context.setBackEnable(enable)
        } else if (context is BaseTabActivity) {
            context.setBackEnable(enable)
        }
    }

    fun saveShowedFlag() {
        AppHolder.getInstance().commonPreferences.edit().putBoolean(showedKey, true).apply()
    }

}
