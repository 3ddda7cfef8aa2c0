/*
 * Loading indicator that spins an image endlessly while attached to a window. The rotation is
 * built once: 0 to 360 degrees about the image's center, one turn per 1500ms at constant speed,
 * repeating forever. It is started on the image in onAttachedToWindow and cleared in
 * onDetachedFromWindow, so a detached view keeps no animation running and a reattached one starts
 * over.
 */
package com.alvevel.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.ViewIds
import app.core.DrawableIds as DrawableResources
import androidx.core.content.ContextCompat

class NormalLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val imageView: ImageView
    private val textView: TextView
    private val rotateAnimation: RotateAnimation

    init {
        inflate(context, LayoutIds.layoutId41, this)
        imageView = findViewById<ImageView>(ViewIds.viewId64)!!
        textView = findViewById<TextView>(ViewIds.viewId83)!!

        imageView.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                DrawableResources.loadingSpinner
            )
        )
        rotateAnimation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        // Linear interpolation keeps the speed constant, so the seam between repeats shows no
        // slowdown.
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.duration = 1500
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        imageView.startAnimation(rotateAnimation)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        imageView.clearAnimation()
    }

}
