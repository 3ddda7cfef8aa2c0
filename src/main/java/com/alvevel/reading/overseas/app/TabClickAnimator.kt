/*
 * Applies each animated value as both the X and Y scale of one view; the animator must produce
 * Float values.
 */
package com.alvevel.reading.overseas.app

import android.animation.ValueAnimator
import android.view.View

internal class TabClickAnimator(private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val scale = animation.animatedValue as Float
        view.scaleX = scale
        view.scaleY = scale
    }
}
