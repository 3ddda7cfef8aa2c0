/*
 * Base ViewGroup that gives subclasses helpers to place a measured child at a top-left point and
 * to build exact measure specs; its onLayout does nothing, so subclasses must position children.
 */
package com.alvevel.reading.overseas.app.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class BaseViewGroup(context: Context, attrs: AttributeSet? = null): ViewGroup(context, attrs) {

    protected fun layoutChildWithTopLeft(child: View, l: Int, t: Int) {
        child.layout(l, t, l + child.measuredWidth, t + child.measuredHeight)
    }

    protected fun toMeasureExactly(s: Int): Int {
        return MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }
}
