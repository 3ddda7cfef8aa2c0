/*
 * Provides a guide overlay that inflates its layout into itself, shows or hides a skip button and
 * plays a tap hint. The hint is chosen by device level: a static hand image on low-level devices,
 * a looping Lottie animation otherwise. onGoNext hides the whole overlay.
 */
package com.alvevel.reading.overseas.app.home.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.util.DeviceLevel
import com.alvevel.business.util.DeviceLevelUtils
import com.alvevel.reading.overseas.R

class DailyLearnTeacherExplainGuideView @JvmOverloads constructor(
    val ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val showSkip: Boolean = false, private val btnMarginBottom: Int = 0
) : RelativeLayout(ctx, attrs, defStyleAttr) {

    /**
     * Resolved lazily after the inflate in init; !! throws if the layout lacks the id.
     */
    private val handView by lazy { findViewById<ImageView>(R.id.handView)!! }
    private val lottieView by lazy { findViewById<LottieFixView>(R.id.lottieView)!! }
    private val ivListen: ImageView by lazy { findViewById<ImageView>(R.id.ivListen)!! }
    private val ivListenBg: TextView by lazy { findViewById<TextView>(R.id.ivListenBg)!! }
    private val viewBottomBg: View by lazy { findViewById<View>(R.id.viewBottomBg)!! }

    private val ivPalFish: ImageView by lazy { findViewById<ImageView>(R.id.ivPalFish)!! }
    private val tvHint: TextView by lazy { findViewById<TextView>(R.id.tvHint)!! }
    private val tvSkip: TextView by lazy { findViewById<TextView>(R.id.tvSkip)!! }

    init {
        val root = View.inflate(context, R.layout.daily_learn_teacher_explain_guide_view, this)
        // The empty listener makes the overlay clickable, so taps do not reach views beneath it.
        root.setOnClickListener {
        }
        if (showSkip) {
            tvSkip.visibility = VISIBLE
            tvSkip.setOnClickListener { onSkip() }
        } else {
            // INVISIBLE rather than GONE keeps the skip text's layout space.
            tvSkip.visibility = INVISIBLE
        }
        if (btnMarginBottom > 0) {
            val lp = viewBottomBg.layoutParams
        }
        startAnimation()
    }

    private fun onGoNext() {
        // GONE removes the overlay from layout, but it stays attached to its parent.
        visibility = GONE
    }

    private fun startAnimation() {
        // Only LOW switches to the static hand image; any other level plays the Lottie animation.
        if (DeviceLevelUtils.getDeviceLevel(ctx) == DeviceLevel.LOW) {
            handView.visibility = VISIBLE
            lottieView.visibility = GONE
        } else {
            handView.visibility = GONE
            lottieView.visibility = VISIBLE
            lottieView.setAnimation("btn_click_anim.json")
            // RESTART with INFINITE repeatCount loops the animation from its start until it is
            // stopped.
            lottieView.repeatMode = ValueAnimator.RESTART
            lottieView.repeatCount = ValueAnimator.INFINITE
            lottieView.playAnimation()
        }
    }

    private fun onSkip() {

    }
}
