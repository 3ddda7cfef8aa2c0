/*
 * A header row that inflates a title text and a more icon; setTitle fills the text, while ivMore
 * is public and nothing here configures it.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.reading.overseas.R

class CartoonTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val tvTitle: TextView by lazy { findViewById(R.id.tvTitle)!! }
    val ivMore: ImageView by lazy { findViewById(R.id.ivMore)!! }

    init {
        View.inflate(context, R.layout.os_card_cartoon_title, this)
    }
    fun setTitle(title:String){
        tvTitle.text = title
    }
}
