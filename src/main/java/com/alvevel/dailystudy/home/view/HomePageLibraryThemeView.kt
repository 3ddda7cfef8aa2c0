/*
 * Provides a theme card with an image, a title, an optional description and a tinted root that
 * also takes clicks. All content comes through setters, and each setter finds its target view by
 * id when called.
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

class HomePageLibraryThemeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    RelativeLayout(context, attrs) {
    init {
        // Inflates the card layout into this view itself, so the ids used below are looked up
        // among its children.
        inflate(context, R.layout.daily_study_view_home_page_library_theme, this)
    }

    fun setImg(url: String?) {
        ImageLoaderManager.getInstance().displayImage(url, findViewById<ImageView>(R.id.ivLeftImg))
    }

    fun setText(text: String?) {
        findViewById<TextView>(R.id.tvLeftTitle).text = text
    }

    fun setDesc(desc: String?) {
        // A null or empty description collapses the text view with GONE and skips setting text, so
        // the old text stays but is hidden.
        if (desc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvLeftDesc).visibility = View.GONE
            return
        }
        // It is made visible again here, so a card reused after an empty description shows its new
        // text.
        findViewById<TextView>(R.id.tvLeftDesc).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvLeftDesc).text = desc
    }

    fun setBgColor(bgColor: Int) {
        // The tint goes on themeRoot, the same view that setClickedListener makes clickable, so
        // the whole tinted card is the tap target.
        BackgroundTintUtil.setBackgroundTint(findViewById<View>(R.id.themeRoot), bgColor)
    }

    fun setClickedListener(listener: View.OnClickListener?) {
        findViewById<View>(R.id.themeRoot).setOnClickListener(listener)
    }
}
