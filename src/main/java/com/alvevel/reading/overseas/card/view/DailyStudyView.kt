/*
 * A daily-study card that inflates a layout with a background, a book cover and a start button,
 * then loads images into each through the app image loader with fixed placeholders. The start
 * button's scale animation is loaded once in init, started when the view is attached to a window
 * and cancelled when it is detached. Init also stores screen-based "width_height" tags on the
 * cover and background views.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R
import com.obvalia.daltenix.base.ui.BookCornerImageView

class DailyStudyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val vStudyBg: ImageView
    val civBookImg: BookCornerImageView
    val ivStart: ImageView
    val startAnimator: Animation

    init {
        View.inflate(context, R.layout.os_card_every_day_study, this)
        vStudyBg = findViewById(R.id.vStudyBg)!!
        civBookImg = findViewById(R.id.civBookImg)!!
        ivStart = findViewById(R.id.ivStart)!!
        // The 13dp radius is converted to pixels and applied equally to all four corners of the
        // cover.
        var cornerRadius = DeviceUtils.dpToPx(13f, context)
        civBookImg.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

        startAnimator = AnimationUtils.loadAnimation(context, R.anim.vip_btn_scale)
        // The animation is bound to the button here, but it only runs from onAttachedToWindow.
        ivStart.animation = startAnimator

        // Sizes come from the screen's short side. With a short side of 1080 px the cover tag is
        // "248_248".
        val side1 = (0.23f * DeviceUtils.getScreenShortSide(context)).toInt()
        civBookImg.tag = "${side1}_${side1}"
        // The background width is 0.89 of the short side, and its height is that width scaled by
        // 127/335. At 1080 px, 961 * 127 / 335 is 364.3, so the tag is "961_364".
        val side2 = (0.89f * DeviceUtils.getScreenShortSide(context)).toInt()
        vStudyBg.tag = "${side2}_${(side2 * 127 / 335f).toInt()}"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        startAnimator.cancel()
    }

    /**
     * Each setter passes the URL and a fixed placeholder drawable to the shared image loader.
     */
    fun setBookUrl(url: String?) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url,
                civBookImg,
                R.drawable.os_img_card_daily_book)
    }

    fun setBtnUrl(url: String?) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url,
                ivStart,
                R.drawable.os_img_card_daily_start_btn)

    }

    fun setStudyBg(url: String?) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url,
                vStudyBg,
                R.drawable.os_img_daily_study_card_rating)
    }
}
