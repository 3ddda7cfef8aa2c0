/*
 * Shows a trial VIP banner inflated from its own layout, with the whole view clickable. A tap
 * reports a click analytics event and opens the member center through the activity that owns the
 * tapped view. Each call to setVisibility with VISIBLE reports a visit event, so repeated calls
 * report repeatedly.
 */
package com.obvalia.daltenix.main.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven
import cn.cydevex.ui.ActivityUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.main.controller.TrialVipHelper

class BookMainBottomVipView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr),
        View.OnClickListener {

    private val titleView: TextView

    init {
        inflate(context, ResourceIdsSeven.view_book_main_bottom_vip, this)
        titleView = findViewById<TextView>(ResourceIdsNine.text_title)!!

        setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        UMAnalyticsHelper.reportEvent("trial_vip_banner", "click")
        // If no activity can be found from the view's context, the tap only reports the event.
        ActivityUtil.findActivity(v?.context)?.also {
            TrialVipHelper.openMemberCenter(it)
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        if (visibility == View.VISIBLE) {
            UMAnalyticsHelper.reportEvent("trial_vip_banner", "visit")
        }
    }

}
