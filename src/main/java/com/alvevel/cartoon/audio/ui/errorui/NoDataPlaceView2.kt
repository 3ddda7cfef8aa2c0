/*
 * Placeholder view that inflates its layout into itself when constructed. It wires the child with
 * id reconnect so every click is passed, together with this view and the clicked view, to the
 * file-level onReconnectClick function. All inflation and wiring happen in the three-argument
 * constructor, which the shorter constructors chain into.
 */
package com.alvevel.cartoon.audio.ui.errorui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.IdRes
import cc.LayoutRes

class NoDataPlaceView2 : ConstraintLayout {

    interface ReconnectClickListener

    /**
     * 重连点击回调
     */
    var reconnectClickListener: ReconnectClickListener?
        get() = null
        set(value) {}

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        inflate(context, LayoutRes.NO_DATA_PLACE_VIEW2, this).findViewById<View>(IdRes.reconnect).setOnClickListener {
            onReconnectClick(this@NoDataPlaceView2, it)
        }
    }

}

private fun onReconnectClick(self: NoDataPlaceView2, v: View) {

}
