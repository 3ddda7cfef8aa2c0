/*
 * A second book-item variant that puts a level label and a VIP badge on a rounded cover. After
 * construction, callers set the cover, the badge and the label through separate setters, in any
 * order.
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
import com.obvalia.daltenix.base.ui.BookCornerImageView

class PicBookItemViewV2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0):RelativeLayout(context, attrs, defStyle) {
    val tvLevel by lazy<TextView> { findViewById(R.id.tvLevel)!! }
    val book_vip by lazy<ImageView> { findViewById(R.id.book_vip)!! }
    val ivBook by lazy<BookCornerImageView> { findViewById(R.id.ivBook)!! }
    val ivBg by lazy<ImageView> { findViewById(R.id.ivBg)!! }

    init {
        this.run {
            inflate(context, R.layout.os_card_pic_book_item_v2, this)
            // Uses a smaller dp_10 radius on all four corners.
            val rd = resources.getDimensionPixelOffset(R.dimen.dp_10)
            ivBook.setCornerRadii(rd, rd, rd, rd)
        }
    }

    fun setIcon(icon:String?) {
        // Unlike PicBookItemView.setIcon, this setter accepts a null URL and passes it straight to
        // the image loader.
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(icon, ivBook, R.drawable.book_default_cover)
    }
    fun setIsVip(isVip:Boolean) {
        book_vip.visibility = if (isVip) View.VISIBLE else View.GONE
    }
    /**
     * An empty or whitespace-only level hides the label instead of showing blank text. For
     * example, "  " hides it and "A" shows A.
     */
    fun setLevel(level: String) {
        if (level.isBlank()) {
            tvLevel.visibility = View.GONE
        } else {
            tvLevel.visibility = View.VISIBLE
            tvLevel.text = level
        }
    }

}
