/*
 * Shows a guide overlay on a book detail screen, with a looping Lottie hint, an optional skip
 * control and a tappable bottom area. Constructor arguments set whether skip appears, an extra
 * bottom margin for the bottom area, and a callback told which control was tapped. Tapping the
 * bottom area runs the callback, then hides the overlay and opens the book, then reports an
 * analytics event.
 */
package com.obvalia.daltenix.guide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.ui.widget.LottieFixView
import com.airbnb.lottie.LottieDrawable
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

class BookDetailGuideView @JvmOverloads constructor(
    val ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val showSkip: Boolean = false,
    private val bottomMargin: Int = 0,
    private val callback: ((GuideCallBackType) -> Unit)? = null
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    val lottieView: LottieFixView by lazy {
        findViewById<LottieFixView>(
            ResourceIdsNine.lottieView
        )!!
    }
    val viewBottomBg: View by lazy {
        findViewById<View>(
            ResourceIdsNine.viewBottomBg
        )!!
    }
    val tvSkip: TextView by lazy {
        findViewById<TextView>(
            ResourceIdsNine.tvSkip
        )!!
    }

    init {
        // Setting a listener makes the inflated root clickable, so taps on empty overlay areas do
        // not reach views underneath. The handler itself does nothing.
        inflate(context, ResourceIdsSeven.bookDetailGuide, this)
            .setOnClickListener { onRootClick() }

        if (showSkip) {
            tvSkip.visibility = VISIBLE
            tvSkip.setOnClickListener {
                // Skip only notifies the callback, because onBackgroundClick is empty and the
                // overlay stays visible.
                callback?.invoke(GuideCallBackType.SKIP)
                onBackgroundClick()
            }
        } else {
            // INVISIBLE, unlike GONE, keeps the skip control's space in the layout.
            tvSkip.visibility = INVISIBLE
        }

        viewBottomBg.setOnClickListener {
            callback?.invoke(GuideCallBackType.OTHER)
            hideAndOpenBook()
            UMAnalyticsHelper.reportEvent(
                "new_user_guide",
                "click_listen"
            )
        }

        // The margin is applied only when the existing params are ConstraintLayout params. The
        // start, top and end margins are kept.
        if (bottomMargin > 0) {
            (viewBottomBg.getLayoutParams() as? ConstraintLayout.LayoutParams)?.let { params ->
                params.setMargins(
                    params.getMarginStart(),
                    params.topMargin,
                    params.getMarginEnd(),
                    bottomMargin
                )
            }
        }
        playLottieAnimation()
    }

    private fun onRootClick() {
    }

    private fun onBackgroundClick() {
    }

    private fun playLottieAnimation() {
        // Loads the animation from assets by file name and loops it without end, restarting from
        // the first frame each time.
        lottieView.setAnimation("btn_click_anim.json")
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.playAnimation()
    }

    /**
     * Only a DalteNixDetailActivity host gets its listen entry shown and clicked. Any other
     * context just hides the overlay.
     */
    private fun hideAndOpenBook() {
        visibility = GONE
        (ctx as? DalteNixDetailActivity)?.let { activity ->
            val recyclerView =
                activity.findViewById<View>(ResourceIdsNine.listenEntry)
            // If the activity's layout has no listen entry, nothing more happens after hiding.
            recyclerView?.let {
                it.visibility = VISIBLE
                it.performClick()
            }
        }
    }
}
