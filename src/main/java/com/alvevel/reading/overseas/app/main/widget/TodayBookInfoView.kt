/*
 * Info tile that inflates its item layout into itself and exposes setters for a top value text, a
 * bottom name string resource and a background drawable.
 */
package com.alvevel.reading.overseas.app.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.alvevel.reading.overseas.R

class TodayBookInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defAttr: Int = 0) : RelativeLayout(context, attrs, defAttr) {
    /**
     * Resolved lazily on first use, after init has inflated the layout; the !! throws if the
     * inflated layout lacks this id.
     */
    private val tvTop: TextView by lazy { findViewById<TextView>(R.id.tvTop)!! }
    private val tvBottom: TextView by lazy { findViewById<TextView>(R.id.tvBottom)!! }

    init {
        inflate(context, R.layout.toady_book_info_item, this)
    }

    fun setInfoValue(v: String) {
        tvTop.text = v
    }

    fun setInfoName(@StringRes res: Int) {
        tvBottom.setText(res)
    }

    fun setBackground(@DrawableRes res: Int) {
        setBackgroundResource(res)
    }
}
