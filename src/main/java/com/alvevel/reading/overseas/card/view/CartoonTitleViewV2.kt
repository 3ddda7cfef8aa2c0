/*
 * A title bar that inflates its own layout and exposes the title and "more" text views, which are
 * looked up lazily so no lookup happens before the layout exists.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper

class CartoonTitleViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    val tvMore: TextView by lazy {
        findViewById<TextView>(R.id.tvMore)!!
    }
    val tvTitle: TextView by lazy {
        findViewById<TextView>(R.id.tvTitle)!!
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    init {
        inflate(context, R.layout.os_card_cartoon_title_v2, this)
        // This must follow the inflate: touching tvMore earlier would run findViewById on an empty
        // layout and fail the non-null assertion.
        AvoidRepeatHelper.of().avoidRepeat(tvMore)
    }
}
