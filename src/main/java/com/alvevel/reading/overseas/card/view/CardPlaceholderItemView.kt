/*
 * Inflates a title-and-icon item layout into itself and fills it through setTitle and setIcon,
 * with the icon loaded by the shared image loader over a bg_eeeeee colour placeholder.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R

class CardPlaceholderItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up lazily, so only valid after the init inflate; an earlier read finds null and the
     * !! throws.
     */
    val tvTitle: TextView by lazy { findViewById(R.id.tvTitle)!! }
    val ivIcon: ImageView by lazy { findViewById(R.id.ivIcon)!! }

    init {
        View.inflate(context, R.layout.os_card_placeholder_item, this)
    }

    fun setIcon(url:String){
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, ivIcon, R.color.bg_eeeeee)
    }
    fun setTitle(title:String){
        tvTitle.text = title
    }
}
