/*
 * Inflates a bookshelf item with a title, a cover, a VIP badge and level text. Each setter looks
 * up its child and writes the value straight into it.
 */
package com.alvevel.dailystudy.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.image.ImageLoader2
import com.alvevel.dailystudy.R

/**
 * 书架视图
 */
class LibraryPicBookItemView(context: Context, attrs: AttributeSet?, defStyle: Int) : RelativeLayout(
    context, attrs, defStyle
) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        inflate(context, R.layout.daily_study_library_pic_book_item, this)
    }

    fun setTitle(title: String?) {
        // Makes the title visible each time it is set, even when the title is null; nothing in
        // this class hides it again.
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    fun setIcon(url: String?) {
        // Loads through ImageLoader2, with the picture-book default cover as placeholder.
        ImageLoader2.show(context, url, findViewById<ImageView>(R.id.bookCover), R.drawable.daily_study_picbook_default_cover
        )
    }

    fun setIsVip(isVip: Boolean) {
        // GONE when the book is not VIP, so the badge takes no space.
        findViewById<View>(R.id.book_vip).visibility = if (isVip) View.VISIBLE else View.GONE
    }

    /**
     * 书籍分级
     */
    fun setLevel(level: String) {
        findViewById<TextView>(R.id.tvLevel).text = level
    }
}
