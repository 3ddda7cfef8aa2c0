/*
 * Empty-state placeholder view that inflates a fixed layout into itself during construction and
 * looks up its text view. The one- and two-argument constructors chain into the three-argument
 * one, so inflation runs exactly once per instance.
 */
package com.alvevel.cartoon.audio.ui.errorui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.IdRes
import cc.LayoutRes

class EngNoDataView : ConstraintLayout {
    private lateinit var textView: AppCompatTextView
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        inflate(context, LayoutRes.ENG_NO_DATA_VIEW,this)

        textView = findViewById(IdRes.textView)
    }
}
