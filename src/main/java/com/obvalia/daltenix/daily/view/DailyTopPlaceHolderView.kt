/*
 * Provides a placeholder for the top of the daily list, with a "today" label placed between two
 * guide views inside a root ConstraintLayout. The layout is inflated in init and every child is
 * found lazily by id on first access. Callers can resize the root with setRootSize and place or
 * hide the label with setTodayVisibleAt, which uses the same guide anchoring as DailyItemView.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.ResourceIdsNine
import app.core.ResourceIdsSeven

class DailyTopPlaceHolderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle) {
    val tvToday: TextView by lazy { findTvToday() }
    val guideLeft: View by lazy { findGuideLeft() }
    val guideRight: View by lazy { findGuideRight() }
    /**
     * Although the type is nullable, findRootV uses !!, so a missing id throws on first access
     * rather than yielding null.
     */
    val rootV: ConstraintLayout? by lazy { findRootV() }

    init {
        View.inflate(context, ResourceIdsSeven.viewDailyTopPlaceHolder, this)

    }

    private fun findGuideLeft(): View {
        return findViewById<View>(ResourceIdsNine.guideLeft)!!
    }

    private fun findGuideRight(): View {
        return findViewById<View>(ResourceIdsNine.guideRight)!!
    }

    private fun findRootV(): ConstraintLayout {
        return findViewById<ConstraintLayout>(ResourceIdsNine.rootV)!!
    }

    private fun findTvToday(): TextView {
        return findViewById<TextView>(ResourceIdsNine.tvToday)!!
    }

    /**
     * This changes the root's existing layout params in place and does not set them back, so it
     * makes no layout request itself. Call it before layout, or follow it with a layout request.
     */
    fun setRootSize(width: Int, height: Int) {
        rootV?.let {
            it.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }

    }
    
    /**
     * This matches DailyItemView.setTodayVisibleAt: rightToRight and leftToLeft both go to guideLeft when isTop and to
     * guideRight otherwise. Hiding leaves the anchors unchanged.
     */
    fun setTodayVisibleAt(visible: Boolean, isTop: Boolean) {
        if (visible) {
            tvToday.visibility = View.VISIBLE
            val tvTodayLayoutParams  =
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

            // Setting the params back is what applies the guide anchors chosen above.
            tvToday.setLayoutParams(tvTodayLayoutParams)
        } else {
            // GONE removes the label from layout, and its anchors keep whatever they were last set
            // to.
            tvToday.visibility = View.GONE
        }
    }
}
