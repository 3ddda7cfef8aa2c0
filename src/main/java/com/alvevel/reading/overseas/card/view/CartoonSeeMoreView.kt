/*
 * A see-more row that inflates its layout, hands itself to AvoidRepeatHelper right after
 * inflating, and shows the text given to setTitle.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.util.ui.AvoidRepeatHelper

class CartoonSeeMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val tvTitle: TextView by lazy { findViewById(R.id.tvTitle)!! }
    init {
        View.inflate(context, R.layout.os_card_cartoon_see_more, this)
        AvoidRepeatHelper.of().avoidRepeat(this)
    }
    /**
     * Replaces the text on each call; tvTitle is resolved lazily on first use.
     */
    fun setTitle(title:String){
        tvTitle.text = title
    }
}
