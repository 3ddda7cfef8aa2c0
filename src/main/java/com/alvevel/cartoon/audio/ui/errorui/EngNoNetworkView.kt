/*
 * Network-error placeholder view that inflates its layout into itself during construction and
 * caches the refresh view. Callers attach a click handler through setRefreshClickListener. Every
 * constructor chains to the one that calls initView, so refresh is always set before that method
 * can run.
 */
package com.alvevel.cartoon.audio.ui.errorui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.IdRes
import cc.LayoutRes

class EngNoNetworkView : ConstraintLayout {
    private lateinit var refresh: AppCompatTextView
    constructor(context: Context):this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        inflate(context, LayoutRes.ENG_NO_NETWORK_VIEW,this)

        refresh = findViewById(IdRes.refreshView)
    }

    public fun setRefreshClickListener(listener: View.OnClickListener) {
        refresh.setOnClickListener(listener)
    }
}
