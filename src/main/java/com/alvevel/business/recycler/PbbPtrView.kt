/*
 * Pull-to-refresh layout that, on construction, makes one loading header both its header view and
 * a handler of its pull and refresh state changes.
 */
package com.alvevel.business.recycler

import android.content.Context
import android.util.AttributeSet

/**
 * 带刷新加载头部的下拉刷新布局
 */
class PbbPtrView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DisableHorizontalMovePtrFrameLayout(context, attrs, defStyleAttr) {

    init {
        val header = BaseRefreshLoadingHeader(context)
        addPtrUIHandler(header)
        setHeaderView(header)
    }
}
