/*
 * Stacks MineItem rows vertically from an icon group. populate rebuilds every row each time it is
 * called.
 */
package com.alvevel.reading.my.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.alvevel.reading.my.controller.MeTabManager

class MineItemContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    fun populate(data: MeTabManager.IconGroup, hideLastLine: Boolean) {
        // Clears old rows first, so calling populate again does not add duplicates. An empty icon
        // list leaves the container empty.
        removeAllViews()
        data.icons.let { icons ->
            icons.forEachIndexed { index, icon ->
                MineItem(context).apply {
                    setData(icon)
                    // Only the last row can lose its divider. For example, with 3 icons and
                    // hideLastLine true, only index 2 hides it.
                    if (index == icons.size - 1 && hideLastLine) {
                        setBottomLineVisible(false)
                    }
                    this@MineItemContainer.addView(this)
                }
            }
        }
    }
}
