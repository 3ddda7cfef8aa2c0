/*
 * Shows one quiz level entry with background, star, level and level-name images, loaded from URLs
 * through ImageLoaderManager, and animates the level image. While breathing is enabled and the
 * view is attached, the level image pulses in an endless scale loop. A press shrinks it, and
 * releasing reverses the shrink. When that reverse ends, a one-shot listener calls startBreath
 * again, so the detached and showBreath flags decide whether the loop resumes. Both animators
 * write through one shared update listener into the level image's scale. setLeft moves the level
 * image horizontally and sets its aspect ratio through a cloned ConstraintSet.
 */
package com.alvevel.lansavia.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.image.ImageLoaderManager
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class ItemQuizView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnTouchListener {
    /**
     * Set only by setShowBreath; startBreath needs this and an attached view before it starts the
     * loop.
     */
    private var showBreath: Boolean = false

    private val tvLevelName by lazy { findViewById<ImageView>(ViewIds.viewIdN) }
    private val ivStar by lazy { findViewById<ImageView>(ViewIds.viewIdLowZ) }
    private val ivLevel by lazy { findViewById<ImageView>(ViewIds.viewIdLowP) }
    private val ivBg by lazy { findViewById<ImageView>(ViewIds.viewIdLowG) }
    private val clRoot by lazy { findViewById<ConstraintLayout>(ViewIds.viewIdLowB) }

    /**
     * Each breath cycle scales 1 → 1.08 → 1 over 1800 ms.
     */
    val VALUE_SCALE_BREATH_FACTOR = 1.08f
    /**
     * A press scales 1 → 0.75 over 200 ms, and reverse brings it back.
     */
    val VALUE_SCALE_DOWN_FACTOR = 0.75f
    private val breathAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, VALUE_SCALE_BREATH_FACTOR, 1f)
    private val shrinkAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, VALUE_SCALE_DOWN_FACTOR)
    /**
     * Shared by both animators, so whichever one updated last sets the scale, which is why a press
     * ends the breath loop first.
     */
    private var mScaleBreathUpdateListener: ValueAnimator.AnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val value: Float = animation?.animatedValue as Float
        ivLevel.scaleX = value
        ivLevel.scaleY = value
    }

    init {
        // Must run before any lazy view property is read, since they look up children of this
        // inflated layout.
        View.inflate(context, LayoutIds.layoutIdF, this)

        // Touches only drive the press animation; onTouch returns false, so the click listener
        // from setItemClickListener still gets the gesture.
        ivLevel.setOnTouchListener(this)

        breathAnimator.addUpdateListener(mScaleBreathUpdateListener)
        breathAnimator.interpolator = DecelerateInterpolator()
        breathAnimator.repeatMode = ValueAnimator.RESTART
        // With INFINITE repeats the loop never finishes by itself; only end() in onTouch or
        // onDetachedFromWindow stops it.
        breathAnimator.repeatCount = ValueAnimator.INFINITE
        breathAnimator.duration = 1800

        shrinkAnimator.addUpdateListener(mScaleBreathUpdateListener)
        shrinkAnimator.interpolator = AccelerateDecelerateInterpolator()
        shrinkAnimator.duration = 200

    }

    fun setItemClickListener(listener: OnClickListener) {
        ivLevel.setOnClickListener(listener)
    }

    /**
     * Starts true because a new view is not yet in a window, so setShowBreath before attachment
     * just stores the flag and onAttachedToWindow starts the loop.
     */
    private var detached: Boolean = true


    fun setShowBreath(showBreath: Boolean) {
        this.showBreath = showBreath
        // Passing false does not end() a running loop; it only makes later startBreath calls do
        // nothing.
        startBreath()
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        // Scale is reset so the new loop starts from 1.
        ivLevel.scaleX = 1f
        ivLevel.scaleY = 1f
        startBreath()
    }

    fun startBreath() {
        if (showBreath && !detached) {
            breathAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        // detached is set before these end() calls, so if animatorListener's onAnimationEnd fires
        // here its startBreath call does nothing.
        breathAnimator.end()
        shrinkAnimator.end()

        // Forced back to 1 because ending the shrink leaves the image at 0.75.
        ivLevel.scaleX = 1f
        ivLevel.scaleY = 1f
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A disabled level gets no press animation, and the event is still left unconsumed.
        if (!ivLevel.isEnabled) {
            return false
        }
        val action = event?.getAction()
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                breathAnimator.end()
                // Removing the one-shot listener keeps a reverse that is still running from
                // restarting the breath loop while the finger is down.
                shrinkAnimator.removeListener(animatorListener)
                shrinkAnimator.start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // restart the breath animation once the press animation has been reversed
                shrinkAnimator.addListener(animatorListener)
                // Reverses from the current scale toward 1; when it ends, animatorListener
                // restarts the loop through startBreath.
                shrinkAnimator.reverse()
            }
        }

        return false
    }

    /**
     * removeAllListeners clears only Animator listeners, including this one, so it fires once per
     * release; the scale update listener stays registered.
     */
    private var animatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            // A cancelled reverse does not restart the breath loop.
            animation.removeAllListeners()
        }

        override fun onAnimationEnd(animation: Animator) {
            animation.removeAllListeners()
            startBreath()
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

    }


    fun setBackgroundImg(url: String?) {
        ImageLoaderManager.getInstance().load(url, ivBg)
    }

    fun setStarImg(url: String?) {
        ImageLoaderManager.getInstance().load(url, ivStar)
    }

    fun setLevelImg(url: String?) {
        ImageLoaderManager.getInstance().load(url, ivLevel)
    }

    fun setLevelNameImg(url: String?) {
        ImageLoaderManager.getInstance().load(url, tvLevelName)
    }

    fun setLevelEnabled(enabled: Boolean) {
        ivLevel.isEnabled = enabled
    }

    /**
     * ivLevel is the child with id viewIdLowP, so a bias of 0.1 places it near the start edge and
     * 0.9 near the end; ratio is a ConstraintLayout ratio string such as "1:1".
     */
    fun setLeft(left: Boolean, ratio: String) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(clRoot)

        if (left) {
            constraintSet.setHorizontalBias(ViewIds.viewIdLowP, 0.1f)
        } else {
            constraintSet.setHorizontalBias(ViewIds.viewIdLowP, 0.9f)
        }

        constraintSet.setDimensionRatio(ViewIds.viewIdLowP, ratio)
        constraintSet.applyTo(clRoot)
    }


}
