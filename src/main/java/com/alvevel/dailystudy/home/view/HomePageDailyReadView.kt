/*
 * Provides the daily reading card, which holds a book image, a title, a description and a tinted
 * button background. It picks a tablet or phone layout at construction. Its setters look views up
 * by id on each call, so both layouts must define the same ids. The image and the button share one
 * click handler.
 */
package com.alvevel.dailystudy.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import lib.base.util.DisplayUtil
import app.image.ImageLoaderManager
import app.util.DeviceUtils
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.business.widget.WidthFillImageView
import com.alvevel.dailystudy.R

class HomePageDailyReadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        // Both layouts must contain ivBook, vBtnBg, tvDesc and tvTitle, because every setter finds
        // them by id.
        val layout =
            if (DeviceUtils.isLargeScreen(context)) R.layout.daily_study_view_home_page_daily_read_pad
            else R.layout.daily_study_view_home_page_daily_read
        inflate(context, layout, this)

        // The radius is 14dp converted to pixels; the cast requires ivBook to be a
        // WidthFillImageView in both layouts, and only two of the four radii get the 14dp value.
        var radius = DisplayUtil.dpToPx(14f, context)
        (findViewById<View>(R.id.ivBook) as WidthFillImageView).setCornerRadii(0, radius, radius, 0)
    }

    fun setBookImg(url: String?) {
        ImageLoaderManager.getInstance().displayImage(url, findViewById<ImageView>(R.id.ivBook))
    }

    fun setBtnBackgroundColor(color: String?) {
        // A null or empty colour leaves the button's tint unchanged; any other string goes
        // straight to Color.parseColor.
        if (color.isNullOrEmpty()) return
        BackgroundTintUtil.setBackgroundTint(findViewById<View>(R.id.vBtnBg), Color.parseColor(color))
    }

    fun setBackground(background: String?) {
        // Intentionally empty.
    }

    /**
     * The same listener goes on the book image and on the button background, so tapping either one
     * does the same thing.
     */
    fun setBtnClickListener(clickListener: OnClickListener) {
        findViewById<View>(R.id.ivBook)?.setOnClickListener(clickListener)
        findViewById<View>(R.id.vBtnBg)?.setOnClickListener(clickListener)
    }

    fun setDesc(desc: String?) {
        findViewById<TextView>(R.id.tvDesc).text = desc
    }

    fun setTitle(text: String?) {
        findViewById<TextView>(R.id.tvTitle).text = text
    }

    fun setBookBackground(background: String?) {
        // Intentionally empty.
    }
}
