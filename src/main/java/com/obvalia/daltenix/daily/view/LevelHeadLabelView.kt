/*
 * Inflates a title-and-description header into itself and exposes setters for its two texts.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

class LevelHeadLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, ResourceIdsSeven.levelHeadLabel, this)
    }

    /**
     * These initialisers run after the init block above because Kotlin runs them in declaration
     * order. Without the earlier inflate, findViewById would return null and the assertion would
     * throw.
     */
    val tvTitle: TextView = findViewById<TextView>(ResourceIdsNine.tvTitle)!!
    val tvDesc: TextView = findViewById<TextView>(ResourceIdsNine.tvDesc)!!

    fun setDesc(desc: CharSequence?) {
        tvDesc.text = desc
    }

    fun setTitle(title: CharSequence?) {
        tvTitle.text = title
    }
}
