/*
 * A single tappable row of the "Me" page, with a title and an optional bottom divider. The row's
 * config sets both the analytics event id and the route it opens.
 */
package com.alvevel.reading.my.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.cydevex.ui.ActivityUtil
import com.alvevel.reading.my.controller.MeTabManager
import com.obvalia.data.UMAnalyticsHelper
import resource.R
import router.Router

class MineItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_mine_item, this)
    }

    fun setBottomLineVisible(visible: Boolean) {
        if (visible) {
            // `!!` throws if the layout has no divider view. GONE removes the divider from layout
            // entirely instead of just hiding it.
            findViewById<View>(R.id.vLine)!!.visibility = VISIBLE
        } else {
            findViewById<View>(R.id.vLine)!!.visibility = GONE
        }
    }

    fun setData(config: MeTabManager.MeTabIcon) {
        findViewById<TextView>(R.id.tvTitle)!!.text = config.name
        // Each call to setData replaces the previous click listener, so the row always uses the
        // latest config.
        setOnClickListener { view ->
            UMAnalyticsHelper.reportEvent(context, "Me_Page", config.id)
            // The activity is looked up from this row rather than from the clicked view.
            Router.getInstance().open(ActivityUtil.getActivity(this@MineItem), config.route)
        }
    }
}
