/*
 * Inflates a title layout and lets callers set the title text, its horizontal alignment from a
 * keyword and its top margin.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.reading.overseas.R

class VipSubTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val tvTitle: TextView by lazy { findViewById(R.id.tvTitle)!! }

    init {
        inflate(context, R.layout.os_vip_sub_item_title, this)
    }

    fun setGravity(str: String) {
        // Only "right" and "center" are matched; any other string, including an empty one, aligns
        // the text left.
        when (str) {
            "right" -> {
                tvTitle.gravity = (Gravity.RIGHT)
            }
            "center" -> {
                tvTitle.gravity = Gravity.CENTER
            }
            else -> {
                tvTitle.gravity = Gravity.LEFT
            }
        }
    }

    /**
     * The value is applied as pixels and needs tvTitle to sit in a ConstraintLayout.
     */
    fun setMarginTop(top: Int) {
        (tvTitle.layoutParams as ConstraintLayout.LayoutParams).topMargin = (top)
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

}
