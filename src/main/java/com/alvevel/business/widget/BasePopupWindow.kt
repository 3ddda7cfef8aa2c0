/*
 * Transparent, focusable popup that outside touches can dismiss, whose inflated layout holds a
 * frame that subclasses fill with their own view. setContent swaps the frame's child, measures it
 * and sizes the popup to the measured width. showAtAnchor then uses that same measured width to
 * place the popup below the anchor, so setContent must run first.
 */
package com.alvevel.business.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.ids.DrawableIds
import app.ids.LayoutIds
import app.ids.StyleIds
import app.ids.ViewIds
import cn.cydevex.util.DeviceUtils

/**
 * 自定义Popup
 */
abstract class BasePopupWindow(// 上下文
    private val context: Context
) : PopupWindow() {

    /**
     * 内容帧布局
     */
    private var contentFrame: FrameLayout? = null

    /**
     * 用自定义视图替换原有内容
     * @param view 自定义视图
     */
    fun setContent(view: View) {
        contentFrame?.removeAllViews()
        contentFrame?.addView(view)
        contentFrame?.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        width = contentFrame!!.measuredWidth
    }

    init {
        contentView = View.inflate(context, LayoutIds.base_popup_window, null)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        contentFrame =
            if (contentView != null) contentView!!.findViewById<View?>(ViewIds.popup_content_frame) as FrameLayout? else null
    }

    /**
     * 展示
     * @param anchor 参照视图
     */
    fun showAtAnchor(anchor: View) {
        // Horizontal offset that puts the popup's right edge 19.5dp right of the anchor's center:
        // with a 200px frame, a 40px anchor and 39px for 19.5dp, left = 200 - 20 - 39 = 141, and
        // the popup is shifted 141px left.
        val left = contentFrame!!.measuredWidth - anchor.width / 2 - DeviceUtils.dpToPx(19.5f, context)
        contentFrame?.setBackgroundResource(DrawableIds.drawableId47)
        animationStyle = StyleIds.styleId3
        showAsDropDown(anchor, -left, 0)
    }
}
