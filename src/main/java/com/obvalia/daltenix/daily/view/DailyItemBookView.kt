/*
 * Shows one book cover as a rounded image with an optional lock overlay. Construction inflates the
 * layout into this view, wraps it in BookCornerHolder, rounds the image's corners and tags it with
 * a square size. After that, setIcon loads a url into the image and setLockVisible shows or hides
 * the overlay.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import viewholders.BookCornerHolder
import cn.cydevex.util.DeviceUtils
import com.alvevel.business.app.AppHolder
import app.core.DrawableIds
import app.core.ResourceIdsSeven
import app.core.ViewIds

class DailyItemBookView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
    val bindding: BookCornerHolder

    init {
        View.inflate(context, ResourceIdsSeven.viewDailyItemBook, this)
        bindding = BookCornerHolder(this)

        // One dimension is used for all four corners, so the cover is rounded evenly.
        val padding = resources.getDimensionPixelOffset(ViewIds.bookCornerRadius)
        bindding.cornerImage.setCornerRadii(padding, padding, padding, padding)
        // the tag carries the requested image size as "width_height"
        val size = (DeviceUtils.getScreenShortSide(context) * 0.27f).toInt()
        // For example, a 1080 px short side gives 1080 * 0.27 = 291.6, which toInt truncates to
        // 291, so the tag is "291_291". It is set during construction, so it is in place before
        // any setIcon call passes the image to the loader.
        bindding.cornerImage.tag = "${size}_$size"
    }

    fun setIcon(url: String) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(
            url, bindding.cornerImage , DrawableIds.bookPlaceholder)
    }


    /**
     * The corner view and corner icon always change together, and GONE makes them take no space.
     */
    fun setLockVisible(visible:Boolean) {
        if (visible) {
            bindding.cornerView.visibility = View.VISIBLE
            bindding.cornerIcon.visibility = View.VISIBLE
        } else {
            bindding.cornerView.visibility = View.GONE
            bindding.cornerIcon.visibility = View.GONE
        }
    }
}
