/*
 * Inflates a themed card layout into this RelativeLayout and writes a title, an optional
 * description, an image and a tint into its children. Background tint and click handling both
 * target the same root view, so the tinted area is also the clickable area.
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
import com.alvevel.dailystudy.R

class HomePageLibraryThemeViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context,
    attrs
) {
    init {
        inflate(context, R.layout.daily_study_view_home_page_library_theme_v2, this)
    }

    fun setText(text: String?) {
        findViewById<TextView>(R.id.tvLeftTitle).text = text
    }

    fun setDesc(desc: String?) {
        // A null or empty description collapses the row with GONE, so a reused view neither shows
        // old text nor keeps its space.
        if (desc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvLeftDesc).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvLeftDesc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLeftDesc).text = desc
        }
    }

    fun setImg(url: String?) {
        ImageLoaderManager.getInstance().load(url, findViewById<ImageView>(R.id.ivLeftImg))
    }

    fun setBgColor(color:Int){
        BackgroundTintUtil.setBackgroundTint(findViewById(R.id.themeRoot),color)
    }
    /**
     * Passing null clears the click listener on the root.
     */
    fun setClickedListener(listener: OnClickListener?) {
        findViewById<View>(R.id.themeRoot).setOnClickListener(listener)
    }
}
