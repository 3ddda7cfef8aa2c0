/*
 * An overlay for the record step that inflates its layout, swallows stray clicks and waits for a
 * tap on the bottom background view. That tap sends OTHER to the optional callback, hides the
 * overlay, plays the current page when the host is DalteNixReadingActivity and logs an analytics
 * event. It starts no animation. Its child views are public lazy lookups that resolve only after
 * init has inflated the layout.
 */
package com.obvalia.daltenix.guide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.widget.LottieFixView
import com.alvevel.business.widget.GuidePageHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity
import abconfig.AbConfigHelper
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

class BookRecordGuideView @JvmOverloads constructor(
    private val ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    private val showSkip: Boolean = false,
    private val bottomMargin: Int = 0,
    private val callback: ((GuideCallBackType) -> Unit)? = null
) : RelativeLayout(ctx, attributeSet, defStyle) {

    /**
     * Public, so callers can reach the inflated child. Touching any of these lazy views before
     * init's inflate would cache null.
     */
    val ivRecord by lazy {
        findViewById<ImageView>(ResourceIdsNine.iv_record)
    }

    fun getCtx(): Context {
        return ctx
    }

    val ivPalFish by lazy {
        findViewById<ImageView>(ResourceIdsNine.iv_pal_fish)
    }

    val mlottieView by lazy {
        findViewById<LottieFixView>(ResourceIdsNine.lottie_view)
    }

    val tvHint by lazy {
        findViewById<TextView>(ResourceIdsNine.tv_hint)
    }

    val tvSkip by lazy {
        findViewById<TextView>(ResourceIdsNine.tv_skip)
    }

    val viewBottomBg by lazy {
        findViewById<View>(ResourceIdsNine.view_bottom_bg)
    }

    /**
     * inflate must come first, because every lazy view used below depends on it.
     */
    init {
        inflate(context, ResourceIdsSeven.view_book_record_guide, this)
        // Swallow clicks so they do not reach the views underneath the guide
        setOnClickListener { }
        if (showSkip) {
            tvSkip.visibility = View.VISIBLE
            // Skip only notifies the callback; this handler does not hide the overlay.
            tvSkip.setOnClickListener {
                callback?.invoke(GuideCallBackType.SKIP)
            }
        } else {
            tvSkip.visibility = View.INVISIBLE
        }
        // OTHER is sent while the overlay is still visible, and the event is logged after playback
        // has been triggered.
        viewBottomBg.setOnClickListener {
            callback?.invoke(GuideCallBackType.OTHER)
            dismissGuide()
            UMAnalyticsHelper.reportEvent("new_user_guide", "click_record")
        }
        // Zero or negative keeps the layout's bottom margin, and only ConstraintLayout params are
        // changed.
        if (bottomMargin > 0) {
            val layoutParams = viewBottomBg.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.setMargins(
                    layoutParams.marginStart,
                    layoutParams.topMargin,
                    layoutParams.marginEnd,
                    bottomMargin
                )
            }
        }
    }

    /**
     * Hides the guide and, only inside DalteNixReadingActivity, plays the current page. Back is
     * re-enabled only when the flag is on.
     */
    private fun dismissGuide() {
        // The overlay is hidden before playback starts, so it no longer covers the page.
        visibility = View.GONE
        if (ctx is DalteNixReadingActivity) {
            ctx.playCurrentPage()
            if (AbConfigHelper.isEnabled("user_guide_back_enable")) {
                GuidePageHelper.setBackEnable(ctx, true)
            }
        }
    }
}
