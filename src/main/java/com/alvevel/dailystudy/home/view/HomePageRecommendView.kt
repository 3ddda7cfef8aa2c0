/*
 * Inflates a recommendation card and sets its title, subtitle, description, cover and action
 * button. The cover's rounded corners are fixed once at construction, and one colour tints both
 * the card background and the button text.
 */
package com.alvevel.dailystudy.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageLoaderManager
import com.alvevel.business.widget.BackgroundTintUtil
import com.alvevel.business.widget.CornerImageView
import com.alvevel.business.widget.NormalTextView
import com.alvevel.dailystudy.R
import cn.cydevex.util.DeviceUtils

class HomePageRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(
    context, attrs
) {
	init {
		View.inflate(context, R.layout.daily_study_view_home_page_recommend_view, this)
		// Radii are converted from dp to pixels for the current display. 8 dp goes in the first
		// and last slots and 16 dp in the two middle ones, so the corners differ.
		val smallRadius = DeviceUtils.dpToPx(8f, context)
		val largeRadius = DeviceUtils.dpToPx(16f, context)
		findViewById<CornerImageView>(R.id.ivImg).setCornerRadii(smallRadius, largeRadius, largeRadius, smallRadius)
	}

	fun setTitle(title: String?) {
		findViewById<TextView>(R.id.tvTitle).text = title
	}

	fun setSubTitle(title: String?) {
		findViewById<TextView>(R.id.tvSubTitle).text = title
	}

	fun setImg(url: String?) {
		// Shows the picture-book default cover until the image loads.
		ImageLoaderManager.getInstance()
			.displayWithPlaceholder(url, findViewById<ImageView>(R.id.ivImg), R.drawable.daily_study_picbook_default_cover)
	}

	fun setBgColor(color: Int) {
		BackgroundTintUtil.setBackgroundTint(findViewById(R.id.vBg), color)
        // Uses the same colour as the background tint, so the button text matches the card.
        findViewById<TextView>(R.id.tvBtn).setTextColor(color)
	}

	fun setDesc(text: String?){
		findViewById<NormalTextView>(R.id.tvDesc).setAutoEllipsizeText(text)
	}
    fun setBtnClickListener(listener : OnClickListener){
        findViewById<View>(R.id.tvBtn).setOnClickListener(listener)
    }
}
