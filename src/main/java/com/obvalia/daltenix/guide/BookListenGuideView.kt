/*
 * A full-screen overlay that inflates the listen-guide layout, loops a click animation and waits
 * for a tap on the bottom background view. That tap sends OTHER to the optional callback, hides
 * the overlay, hands the tap on to the host screen's listen button and logs an analytics event.
 * The skip text appears only when showSkip is set, and it reports SKIP. Child views are looked up
 * lazily, so they resolve only after init has inflated the layout.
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
import com.airbnb.lottie.LottieDrawable
import com.alvevel.business.widget.GuidePageHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity
import abconfig.AbConfigHelper
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

/**
 * 新手引导绘本点击播放引导页
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class BookListenGuideView @JvmOverloads constructor(
    private val ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
    private val showSkip: Boolean = false,
    private val bottomMargin: Int = 0,
    private val callback: ((GuideCallBackType) -> Unit)? = null
) : RelativeLayout(ctx, attributeSet, defStyle) {

    /**
     * Each lazy lookup runs on first access. Every first access happens in init after inflate; a
     * lookup made before inflate would cache null.
     */
    private val ivListen by lazy {
        findViewById<ImageView>(ResourceIdsNine.iv_listen)
    }

    /**
     * Returns the Context given to the constructor, which dismissGuide checks against the host
     * activity type.
     */
    fun getCtx(): Context {
        return ctx
    }

    private val ivPalFish by lazy {
        findViewById<ImageView>(ResourceIdsNine.iv_pal_fish)
    }

    private val lottieView by lazy {
        findViewById<LottieFixView>(ResourceIdsNine.lottie_view)
    }

    private val tvHint by lazy {
        findViewById<TextView>(ResourceIdsNine.tv_hint)
    }

    private val tvSkip by lazy {
        findViewById<TextView>(ResourceIdsNine.tv_skip)
    }

    private val viewBottomBg by lazy {
        findViewById<View>(ResourceIdsNine.view_bottom_bg)
    }

    /**
     * Order matters here: inflate must run before any lazy view is touched, and the animation
     * starts last, once the layout exists.
     */
    init {
        inflate(context, ResourceIdsSeven.view_book_listen_guide, this)
        // Swallow clicks so they do not reach the views underneath the guide
        setOnClickListener { }
        // INVISIBLE keeps the skip text's space in the layout, unlike GONE.
        if (showSkip) {
            tvSkip.visibility = View.VISIBLE
            // SKIP reaches the callback before onSkip runs, and this handler does not hide the
            // overlay.
            tvSkip.setOnClickListener {
                callback?.invoke(GuideCallBackType.SKIP)
                onSkip()
            }
        } else {
            tvSkip.visibility = View.INVISIBLE
        }
        // The callback receives OTHER while the overlay is still visible, and the event is logged
        // after the hand-off click.
        viewBottomBg.setOnClickListener {
            callback?.invoke(GuideCallBackType.OTHER)
            dismissGuide()
            UMAnalyticsHelper.reportEvent("new_user_guide", "click_listen")
        }
        // A zero or negative value keeps the layout's own bottom margin. For example, bottomMargin
        // = 48 keeps start, top and end and sets the bottom margin to 48 px. Params of any type
        // other than ConstraintLayout's are left unchanged.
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
        playClickAnimation()
    }

    private fun playClickAnimation() {
        // Loads the animation from the app's assets by file name, restarts from the first frame on
        // each loop and never stops on a count.
        lottieView.setAnimation("btn_click_anim.json")
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.playAnimation()
    }

    /**
     * Hides the guide, then, only inside DalteNixListenerActivity, shows listen_button and
     * clicks it so the tap on the guide starts listening. If the button is not found, back stays
     * as it was.
     */
    private fun dismissGuide() {
        visibility = View.GONE
        if (ctx is DalteNixListenerActivity) {
            val rootView = ctx.findViewById<View>(ResourceIdsNine.listen_button)
            if (rootView != null) {
                rootView.visibility = View.VISIBLE
                rootView.performClick()
                if (AbConfigHelper.isEnabled("user_guide_back_enable")) {
                    GuidePageHelper.setBackEnable(ctx, true)
                }
            }
        }
    }

    private fun onSkip() {
    }
}
