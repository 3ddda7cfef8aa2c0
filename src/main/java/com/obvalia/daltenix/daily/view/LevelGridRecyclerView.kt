/*
 * Shows level items in a three-column grid with pull-to-refresh turned off. An item decoration,
 * attached when the base class asks for a layout manager, adds spacing per column and at the top.
 * The three spacing fields are read each time offsets are computed, so reassigning them affects
 * later layout passes.
 */
package com.obvalia.daltenix.daily.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import app.core.ViewIds

class LevelGridRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PageOffsetRefreshRecyclerView(context, attrs, defStyleAttr) {

    var marginTop: Int =
        resources.getDimensionPixelOffset(ViewIds.gridItemSpace)
    var centerLR: Int =
        resources.getDimensionPixelOffset(ViewIds.gridItemSpace)
    var marginL: Int =
        resources.getDimensionPixelOffset(ViewIds.gridSideMargin)

    init {
        setPullToRefresh(false)
    }

    /**
     * The base class supplies the list, and the non-null assertion throws if it passes null. The
     * span count of 3 must match the modulo used in the decoration.
     */
    override fun setupLayoutManager(view: RecyclerView?) {
        view!!.layoutManager = GridLayoutManager(context, 3)
        view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // 三列网格，按所在列设置左右间距
                val column = position % 3
                // Other child types keep the zero offsets left by the super call.
                if (view is LevelPicBookItemView) {
                    when (column) {
                        0 -> {
                            outRect.right = centerLR
                            outRect.left = centerLR
                        }

                        1 -> {
                            outRect.right = marginL
                        }

                        2 -> {
                            outRect.left = marginL
                        }
                    }
                    outRect.top = marginTop
                }
            }
        })
    }
}
