/*
 * Adds outer spacing around a RecyclerView list: the first adapter item gets the left and top
 * offsets, the last gets right and bottom, and the items between get none.
 */
package com.alvevel.lansavia.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EdgeSpacingDecoration(
    private var left: Int = 0,
    private var right: Int = 0,
    private var top: Int = 0,
    private var bottom: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position == 0) {
            outRect.left = left
            outRect.top = top
        } else if(position + 1 == parent.adapter?.itemCount) {
            outRect.right = right
            outRect.bottom = bottom
        }
    }
}
