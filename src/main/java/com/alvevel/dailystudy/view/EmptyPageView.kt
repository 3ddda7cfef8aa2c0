/*
 * An empty-state page laid out vertically and centred horizontally, with a refresh button. The
 * constructor styles the button as a 24dp-rounded pill, and setOnRefresh connects a caller's
 * callback to taps on it.
 */
package com.alvevel.dailystudy.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.alvevel.business.util.DrawableUtils
import com.alvevel.dailystudy.R
import lib.base.util.DisplayUtil

class EmptyPageView constructor(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.daily_study_view_empty, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        val textRefresh = findViewById<View>(R.id.textRefresh)
        textRefresh.background = DrawableUtils.createRoundedColorDrawable( DisplayUtil.dpToPx(24f, context), "#35abe7")
    }

    /**
     * A view holds only one click listener, so each call replaces the callback set by the previous
     * one.
     */
    fun setOnRefresh(onClickListener: () -> Unit) {
        val textRefresh = findViewById<View>(R.id.textRefresh)
        textRefresh.setOnClickListener {
            onClickListener.invoke()
        }
    }
}
