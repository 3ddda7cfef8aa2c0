/*
 * Builds one book cell for the level grid. It inflates its layout, rounds the cover's corners and
 * sizes the cell from the screen's short side so that three cells fit across. setIcon loads a
 * cover URL with a placeholder, and setIsLocked shows or hides the lock badge.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import com.obvalia.daltenix.base.ui.BookCornerImageView
import app.core.DrawableIds
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven
import app.core.ViewIds

class LevelPicBookItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val ivVip: ImageView by lazy {
        findViewById<ImageView>(ResourceIdsNine.ivVip)!!
    }
    private val ivBook: BookCornerImageView by lazy {
        findViewById<BookCornerImageView>(ResourceIdsNine.ivBook)!!
    }

    init {
        val root = inflate(context, ResourceIdsSeven.levelPicBookItem, this)
        val radius = resources.getDimensionPixelOffset(ViewIds.bookCornerRadius)
        // The lazy ivBook is first read here, after inflation, so the lookup can find it.
        ivBook.setCornerRadii(
            radius, radius, radius, radius
        )
        // For example, a short side of 1080 px with a total padding of 60 px gives 340 px after
        // integer division. The height is 340 * 1.23 = 418.2, truncated to 418.
        val imageWidth =
            (DeviceUtils.getScreenShortSide(context) - resources.getDimensionPixelOffset(
                ViewIds.gridTotalPadding
            )) / 3
        val imageHeight = (imageWidth * 1.23f).toInt()
        // With those numbers the tag reads "340_418".
        ivBook.setTag("${imageWidth}_${imageHeight}")

        // The cell is one grid spacing larger than the image in each direction.
        val w = imageWidth + resources.getDimensionPixelOffset(ViewIds.gridItemSpace)
        val h = imageHeight + resources.getDimensionPixelOffset(ViewIds.gridItemSpace)
        root.layoutParams = LayoutParams(w, h)
    }

    fun setIcon(url: String) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(
            url,
            ivBook,
            DrawableIds.bookPlaceholder
        )
    }

    fun setIsLocked(isLock: Boolean) {
        ivVip.visibility = if (isLock) View.VISIBLE else View.GONE
    }
}
