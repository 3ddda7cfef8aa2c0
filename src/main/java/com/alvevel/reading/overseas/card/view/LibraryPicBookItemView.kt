/*
 * A single picture-book tile that inflates its own layout and sets the cover image, a VIP badge
 * and a level label on lazily found children.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageLoader2
import com.alvevel.reading.overseas.R
import com.obvalia.daltenix.base.ui.BookCornerImageView

class LibraryPicBookItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    val bookCover: BookCornerImageView by lazy {
        findViewById<BookCornerImageView>(R.id.bookCover)!!
    }
    val book_vip: ImageView by lazy {
        findViewById<ImageView>(R.id.book_vip)!!
    }
    val tvLevel: TextView by lazy {
        findViewById<TextView>(R.id.tvLevel)!!
    }

    /**
     * ImageLoader2 loads the URL into the cover and uses the default cover drawable as its
     * placeholder.
     */
    fun setIcon(url: String) {
        ImageLoader2.show(context, url, bookCover, R.drawable.book_default_cover)
    }

    fun setIsVip(isVip: Boolean) {
        // GONE rather than INVISIBLE, so a hidden badge takes up no layout space.
        book_vip.visibility = if (isVip) VISIBLE else GONE
    }

    fun setLevel(level: String) {
        tvLevel.text = level
    }

    /**
     * The inflate runs at construction, so every lazy lookup above finds its child on first
     * access.
     */
    init {
        inflate(context, R.layout.os_card_library_pic_book_item, this)
    }
}
