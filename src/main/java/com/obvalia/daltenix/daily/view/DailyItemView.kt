/*
 * Lays out one daily entry: a background image, a book cover, a check mark and a "today" label,
 * sized to a fixed share of the screen's short side. The child views are found lazily by id, so
 * each lookup happens on first use, after init has inflated the layout. The callers choose the
 * placement: setTopBiasLayout or setBottomBiasLayout moves the book and check horizontally, and
 * setTodayVisibleAt anchors the label to the left or right guide. These methods cast the
 * children's layout params to ConstraintLayout.LayoutParams, so they expect those children to sit
 * directly in a ConstraintLayout.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.cydevex.util.DeviceUtils
import app.util.DoubleTapListener
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

class DailyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Each lazy lookup uses !!, so reading one of these before inflation, or with a layout that
     * lacks the id, throws instead of returning null.
     */
    val tvToday: TextView by lazy { findTvToday() }
    val ivCheck: ImageView by lazy { findIvCheck() }
    val bookItem: DailyItemBookView by lazy { findBookItem() }

    val ivBg: ImageView by lazy { findIvBg() }


    init {
        val contentView = View.inflate(context, ResourceIdsSeven.viewDailyItem, this)
        val width: Int = DeviceUtils.getScreenShortSide(context)
        // For example, a 1080 px short side gives 1080 * 0.37 = 399.6, truncated to 399 px high.
        val height = (width * 0.37f).toInt()
        // View.inflate with a root returns that root, so this sets this view's own size, using
        // RelativeLayout.LayoutParams.
        contentView.layoutParams = LayoutParams(width, height)

        // This is the first read of bookItem, so its lazy lookup runs here and needs the inflate
        // above to have run first.
        DoubleTapListener.create().attachTo(bookItem)
    }

    private fun findBookItem(): DailyItemBookView {
        return findViewById<DailyItemBookView>(ResourceIdsNine.bookItem)!!
    }

    private fun findIvBg(): ImageView {
        return findViewById<ImageView>(ResourceIdsNine.ivBg)!!
    }

    private fun findIvCheck(): ImageView {
        return findViewById<ImageView>(ResourceIdsNine.ivCheck)!!
    }

    private fun findTvToday(): TextView {
        return findViewById<TextView>(ResourceIdsNine.tvToday)!!
    }

    /**
     * A bias of 0.13 keeps the book near the start edge, and the check goes to 0.34. Reassigning
     * the params makes the view lay itself out again.
     */
    fun setTopBiasLayout() {
        var layoutParams = bookItem.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.horizontalBias = 0.13f
        bookItem.layoutParams = layoutParams

        layoutParams = ivCheck.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.horizontalBias = 0.34f
        ivCheck.layoutParams = layoutParams

    }

    /**
     * This mirrors setTopBiasLayout toward the end edge, with the book at 0.87 and the check at
     * 0.92.
     */
    fun setBottomBiasLayout() {
        var layoutParams = bookItem.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.horizontalBias = 0.87f
        bookItem.layoutParams = layoutParams

        layoutParams = ivCheck.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.horizontalBias = 0.92f
        ivCheck.layoutParams = layoutParams
    }

    /**
     * Both rightToRight and leftToLeft get the same guide: guideLeft when isTop, guideRight otherwise. When hidden,
     * the anchors are left as they were.
     */
    fun setTodayVisibleAt(visible: Boolean, isTop: Boolean) {
        if (visible) {
            tvToday.visibility = View.VISIBLE
            val tvTodayLayoutParams: ConstraintLayout.LayoutParams =
                tvToday.getLayoutParams() as ConstraintLayout.LayoutParams
            if (isTop) {
                tvTodayLayoutParams.rightToRight =
                    ResourceIdsNine.guideLeft
                tvTodayLayoutParams.leftToLeft =
                    ResourceIdsNine.guideLeft
            } else {
                tvTodayLayoutParams.rightToRight =
                    ResourceIdsNine.guideRight
                tvTodayLayoutParams.leftToLeft =
                    ResourceIdsNine.guideRight
            }

            // Setting the changed params back is what applies the new anchors.
            tvToday.setLayoutParams(tvTodayLayoutParams)
        } else {
            tvToday.visibility = View.GONE
        }
    }



    /**
     * Unlike DailyItemBookView.setIcon, this takes a drawable resource id and sets it on the
     * background image.
     */
    fun setIcon(imgRes: Int) {
        ivBg.setImageResource(imgRes)
    }

    fun setIsChecked(bChecked: Boolean) {
        if (bChecked) {
            ivCheck.visibility = View.VISIBLE
        } else {
            ivCheck.visibility = View.GONE
        }
    }
}
