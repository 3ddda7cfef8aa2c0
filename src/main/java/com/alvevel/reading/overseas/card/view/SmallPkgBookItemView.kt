/*
 * Inflates one book tile of the small pack card and, inside the constructor, sizes its root from
 * the screen's short side and rounds the cover's corners. The remaining setters are independent of
 * each other: one loads a cover URL through the app image loader with the default cover as
 * placeholder, one puts that default cover back directly, and two switch the hot and VIP badges
 * between visible and gone.
 */
package com.alvevel.reading.overseas.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R
import com.obvalia.daltenix.base.ui.BookCornerImageView

class SmallPkgBookItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val ivVip: ImageView by lazy { findViewById(R.id.ivVip)!! }
    private val ivHot: ImageView by lazy { findViewById(R.id.ivHot)!! }
    private val ivBook: BookCornerImageView by lazy { findViewById(R.id.ivBook)!! }
    private val ivShdow: ImageView by lazy { findViewById(R.id.ivShdow)!! }
    private val pkgItemRoot: ConstraintLayout by lazy { findViewById(R.id.pkgItemRoot)!! }

    init {
        View.inflate(context, R.layout.os_card_small_pkg_book_item, this)
        initWH()
    }

    /**
     * Cover width is 38.4% of the short side and height is 1.23 times that width, and the root
     * gets both plus dp_24 on each axis; e.g. a 1080 px short side gives a 414 x 509 cover, stored
     * in its tag as "414_509".
     */
    fun initWH() {
        val maxWidth = DeviceUtils.getScreenShortSide(context) * 0.384f
        val itemWidth = maxWidth.toInt()
        val itemHeight = (itemWidth * 1.23f).toInt()
        val params = LayoutParams(
            itemWidth + resources.getDimensionPixelOffset(R.dimen.dp_24),
            itemHeight + resources.getDimensionPixelOffset(R.dimen.dp_24),
        )
        pkgItemRoot.layoutParams = params
        val radii = resources.getDimensionPixelOffset(R.dimen.dp_12)
        ivBook.setCornerRadii(radii, radii, radii, radii)
        ivBook.tag = "${itemWidth}_${itemHeight}"
    }

    fun setBookCover(bookCover: String?) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(bookCover, ivBook, R.drawable.book_default_cover)
    }

    fun setDefaultBookCover() {
        ivBook.setImageResource(R.drawable.book_default_cover)
    }

    fun setIsHot(isHot: Boolean) {
        ivHot.visibility = if (isHot) { View.VISIBLE } else { View.GONE }
    }

    fun setIsLocked(isLocked: Boolean) {
        ivVip.visibility = if (isLocked) { View.VISIBLE } else { View.GONE }
    }
}
