/*
 * Vertical store card with the same setter API as the horizontal card. It inflates os_store_item,
 * uses a flatter 0.74 cover ratio, and tints the cover image instead of a root container. Views
 * are found lazily, so the first access in init must follow the inflate. Missing colors fall back
 * to dark grey #333333 before Color.parseColor.
 */
package com.alvevel.reading.overseas.store.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper
import com.obvalia.daltenix.base.ui.BookCornerImageView
import me.grantland.widget.AutofitTextView
import res.Dimens

class StoreItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val tvApply: TextView by lazy { findViewById<TextView>(R.id.tvApply)!! }
    private val tvStrikePrice: TextView by lazy { findViewById<TextView>(R.id.tvStrikePrice)!! }
    private val tvPrice: TextView by lazy { findViewById<TextView>(R.id.tvPrice)!! }
    private val tvTitle: AutofitTextView by lazy { findViewById<AutofitTextView>(R.id.tvTitle)!! }
    private val imgCover: BookCornerImageView by lazy { findViewById<BookCornerImageView>(R.id.imgCover)!! }

    init {
        View.inflate(context, R.layout.os_store_item, this)
        AvoidRepeatHelper.of().avoidRepeat(this)
        val cornerRadius =
            resources.getDimensionPixelOffset(Dimens.cornerRadius)
        // This first touch of imgCover triggers its lazy lookup, which depends on the inflate just
        // above.
        imgCover.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)

        val width = (DeviceUtils.getScreenShortSide(context) * 0.37f).toInt()
        // With a 1080 px short side, width = 399 and height = (399 * 0.74).toInt() = 295, giving
        // the tag "399_295".
        val height =(width*0.74f).toInt()
        // cover size as width_height
        imgCover.tag ="${width}_$height"

    }

    fun setCover(url: String?, bg_color: String?) {
        // The tint is applied to the cover view's own background before the image load starts.
        BackgroundTintUtil.setBackgroundTint(imgCover, Color.parseColor(defColor(bg_color)))
        AppHolder.getInstance().imageLoader.displayImage(url, imgCover)
    }

    fun setTitle(text: String?) {
        tvTitle.text = text
    }

    fun setStrikePriceText(text: String?) {
        tvStrikePrice.text = text
        // The strike-through flag is only ever added, never removed, so repeated calls on the same
        // view keep it.
        tvStrikePrice.paint.flags = tvStrikePrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    fun setPriceText(text: String?, price_color: String?) {
        tvPrice.setTextColor(Color.parseColor(defColor(price_color)))
        tvPrice.text = text
    }

    fun setApplyText(text: String?, apply_color: String?) {
        tvApply.text = text
        BackgroundTintUtil.setBackgroundTint(tvApply, Color.parseColor(defColor(apply_color)))
    }

    private fun defColor(oldColor: String?): String {
        // isNullOrEmpty smart-casts oldColor to String in the else branch, so no !! is needed
        // here.
        return if (oldColor.isNullOrEmpty()) "#333333" else oldColor
    }

}
