/*
 * Shows a word card that, when flagged as new, wobbles in a loop and shows a "new" badge. setIsNew
 * starts or cancels a looping animator, and this view, as the animator's update listener, turns
 * each value into a rotation of the card's root. Detaching the view cancels the loop.
 */
package com.alvevel.lansavia.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class WordCardAnimView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs),
    ValueAnimator.AnimatorUpdateListener {
    private val ivWordCardAlertNew by lazy { findViewById<ImageView>(ViewIds.ivWordCardAlertNew) }
    private val ivWordCard by lazy { findViewById<ImageView>(ViewIds.ivWordCard) }
    private val vRootView by lazy { findViewById<ConstraintLayout>(ViewIds.vRootView) }

    init {
        inflate(context, LayoutIds.viewWordCardAnim, this)
    }

    /**
     * Swings from -1 to 1 over 250 ms and back again without end, so with the factor of ten below
     * the card rocks between -10 and 10 degrees.
     */
    val animator = ValueAnimator.ofFloat(-1f, 1f).setDuration(250L).apply {
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener(this@WordCardAnimView)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        animation.let {
            val value = it.animatedValue
            if (value !is Float) {
                return@let
            }
            (value).let { value ->
                vRootView.rotation = 10 * value
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancel()
    }

    fun setIsNew(isNew: Boolean) {
        // Rotation is reset first so that a cancelled wobble does not leave the card tilted.
        vRootView.rotation = 0f
        if (isNew) {
            animator.start()
            ivWordCardAlertNew.visibility = View.VISIBLE
        } else {
            animator.cancel()
            ivWordCardAlertNew.visibility = View.GONE
        }
    }
}
