/*
 * Placeholder view that inflates its layout into itself and exposes its content text view, whose
 * text callers replace through setContent.
 */
package com.alvevel.cartoon.audio.ui.errorui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.IdRes
import cc.LayoutRes

class NoDataPlaceView3 : ConstraintLayout {
    val tvContent: TextView

    constructor(context: Context) : this(context , null)

    constructor(context: Context , attrs: AttributeSet?) : this(context , attrs , 0)

    constructor(context: Context, attrs: AttributeSet? , defStyle: Int) : super(context, attrs, defStyle) {
        // Because this view is passed as the root, inflate attaches the layout and returns this
        // view, so findViewById searches the newly added children.
        tvContent = inflate(context , LayoutRes.NO_DATA_PLACE_VIEW3,this)
                .findViewById(IdRes.tvContent)
    }

    fun setContent(content : String) {
        tvContent.text = content
    }
}
