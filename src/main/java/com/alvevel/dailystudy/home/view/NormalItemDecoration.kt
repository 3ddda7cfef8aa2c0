/*
 * Adds spacing only around the first and last items of a RecyclerView: top and left on the first
 * item, bottom and right on the last. Sizes are passed in dp and converted to pixels once at
 * construction.
 */
package com.alvevel.dailystudy.home.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.AppContextHolder
import cn.cydevex.util.DeviceUtils

/**
 * 列表首尾Item的间隔（传入dp）
 */
class NormalItemDecoration constructor(var left: Int = 0, var right: Int = 0, var top: Int = 0, var bottom: Int = 0) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // With three items, position 0 gets top and left, position 2 gets bottom and right, and
        // position 1 gets nothing. A single item gets only top and left, because the else branch
        // is skipped.
        if (position == 0) {
            outRect.top = top
            outRect.left = left
        } else parent.adapter?.let {
            if (position + 1 == it.itemCount) {
                outRect.bottom = bottom
                outRect.right = right
            }
        }
    }

    /**
     * Runs after the constructor properties are set and overwrites the dp values with pixels.
     * Values written to these vars later are used as pixels without conversion.
     */
    init {
        this.top = DeviceUtils.dpToPx(top.toFloat(), AppContextHolder.getAppContext())
        this.bottom = DeviceUtils.dpToPx(bottom.toFloat(), AppContextHolder.getAppContext())
        this.left = DeviceUtils.dpToPx(left.toFloat(), AppContextHolder.getAppContext())
        this.right = DeviceUtils.dpToPx(right.toFloat(), AppContextHolder.getAppContext())
    }
}
