/*
 * Horizontal store card: a RelativeLayout that inflates os_store_item_hor into itself and offers
 * setters that a caller fills with cover, title, prices and button data. Child views are looked up
 * lazily on first use, so they resolve only after init has inflated the layout. Every color setter
 * passes its string through defColor, which falls back to white for null or empty input before
 * Color.parseColor.
 */
package com.alvevel.reading.overseas.store.view

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper
import com.obvalia.daltenix.base.ui.BookCornerImageView
import me.grantland.widget.AutofitTextView
import res.Dimens

class StoreItemHorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Each lookup runs once and is cached by lazy. The !! throws if the inflated layout has no
     * view with that id.
     */
    private val rootItem: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.rootItem)!! }
    private val tvApply: TextView by lazy { findViewById<TextView>(R.id.tvApply)!! }
    private val tvTitle: AutofitTextView by lazy { findViewById<AutofitTextView>(R.id.tvTitle)!! }
    private val tvStrikePrice: TextView by lazy { findViewById<TextView>(R.id.tvStrikePrice)!! }
    private val tvPrice: TextView by lazy { findViewById<TextView>(R.id.tvPrice)!! }
    private val imgCover: BookCornerImageView by lazy { findViewById<BookCornerImageView>(R.id.imgCover)!! }

    init {
        View.inflate(context, R.layout.os_store_item_hor, this)
        AvoidRepeatHelper.of().avoidRepeat(this)
        val cornerRadius =
            resources.getDimensionPixelOffset(Dimens.cornerRadius)
        // This is the first access to imgCover, so it must stay after View.inflate; called
        // earlier, findViewById would return null and the !! would throw.
        imgCover.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        // With a 1080 px short side, width = (399.6).toInt() = 399 and height = (399 *
        // 0.94).toInt() = 375, so the tag becomes "399_375".
        val width = (DeviceUtils.getScreenShortSide(context) * 0.37f).toInt()
        val height = (width * 0.94f).toInt()
        // cover size as width_height
        imgCover.tag = "${width}_$height"
    }

    fun setCover(url: String?, bg_color: String?) {
        // The tint goes on the whole card root, not on the cover image, so the color fills the
        // card behind every child.
        BackgroundTintUtil.setBackgroundTint(rootItem, Color.parseColor(defColor(bg_color)))
        AppHolder.getInstance().imageLoader.displayImage(url, imgCover)
    }

    fun setTitle(text: String?) {
        tvTitle.text = text
    }

    fun setStrikePriceText(text: String?) {
        tvStrikePrice.text = text
        // ORs strike-through into the existing paint flags, keeping anti-aliasing and the rest.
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
        // TextUtils.isEmpty also returns true for null, so the !! branch only runs with a
        // non-empty string.
        return if (TextUtils.isEmpty(oldColor)) "#FFFFFF" else oldColor!!
    }

}
