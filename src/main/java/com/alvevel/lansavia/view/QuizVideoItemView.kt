/*
 * Shows a single video cover whose image is loaded from a URL into an image view with rounded
 * corners.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.image.ImageLoaderManager

import cn.cydevex.util.DeviceUtils

import com.alvevel.business.widget.CornerImageView
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds

class QuizVideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val ivCover: CornerImageView by lazy { findViewById(ViewIds.ivCover) }

    init {
        View.inflate(context, LayoutIds.quizVideoItemView, this)
        // All four radii are 8 dp converted to pixels, so the rounding looks the same at any
        // screen density.
        val dp8 = DeviceUtils.dpToPx(8f, context)
        ivCover.setCornerRadii(dp8, dp8, dp8, dp8)
    }

    fun setCover(url: String?) {
        // The URL goes straight to the shared loader, including a null value.
        ImageLoaderManager.getInstance().displayImage(url, ivCover)
    }
}
