/*
 * A library card that inflates a layout with a title bar and three picture-book items. Init gives
 * the title's "more" button a background and tags every item's cover with one screen-based size
 * string. setTitle forwards to the title bar.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.R

class LibraryPicBookCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    val bookItem3: LibraryPicBookItemView by lazy {
        findViewById<LibraryPicBookItemView>(R.id.bookItem3)!!
    }
    val bookItem2: LibraryPicBookItemView by lazy {
        findViewById<LibraryPicBookItemView>(R.id.bookItem2)!!
    }
    val bookItem1: LibraryPicBookItemView by lazy {
        findViewById<LibraryPicBookItemView>(R.id.bookItem1)!!
    }
    val titleRoot: CartoonTitleViewV2 by lazy {
        findViewById<CartoonTitleViewV2>(R.id.titleRoot)!!
    }

    fun setTitle(title: String) {
        titleRoot.setTitle(title)
    }

    /**
     * This is declared above init because property initializers and init blocks run in source
     * order. If it were declared later, the list would still be null when init adds to it.
     */
    val ivHolderArr: MutableList<LibraryPicBookItemView> = ArrayList()

    init {
        inflate(context, R.layout.os_card_library_card, this)
        // Each cover is 0.26 of the short side wide and 1.2 times that tall. At 1080 px that gives
        // 280 by 336, so every cover is tagged "280_336".
        val w = (0.26f * DeviceUtils.getScreenShortSide(context)).toInt()
        val h = (w * 1.2f).toInt()
        // Items are listed in layout-id order 1, 2, 3, and the same tag then goes on each cover.
        ivHolderArr.add(bookItem1)
        ivHolderArr.add(bookItem2)
        ivHolderArr.add(bookItem3)
        titleRoot.tvMore.setBackgroundResource(R.drawable.bg_corner_ff7894_6)
        try {
            val tag = "${w}_${h}"
            for (view in ivHolderArr) {
                view.bookCover.tag = tag
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
