/*
 * Shows one book cover with rounded corners and a lock badge that can be hidden.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R
import com.obvalia.daltenix.base.ui.BookCornerImageView

class PicBookItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):RelativeLayout(context, attrs, defStyle) {
    val ivVip by lazy<ImageView> { findViewById(R.id.ivVip)!! }
    val ivBook by lazy<BookCornerImageView> { findViewById(R.id.ivBook)!! }

    init {
        this.run {
            inflate(context, R.layout.os_card_pic_book_item, this)
            // All four corners use the same dp_12 radius, rounded to whole pixels by
            // getDimensionPixelOffset.
            val rd = resources.getDimensionPixelOffset(R.dimen.dp_12)
            ivBook.setCornerRadii(rd, rd, rd, rd)
        }
    }

    fun setIcon(url:String) {
        // Passes the default cover drawable as the placeholder for this URL.
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, ivBook, R.drawable.book_default_cover)
    }
    fun setIsLocked(isLocked: Boolean) {
        // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
        ivVip.visibility = if (isLocked) View.VISIBLE else View.GONE
    }
}
