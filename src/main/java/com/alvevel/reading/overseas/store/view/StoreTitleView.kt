/*
 * Store section header that inflates os_store_title and shows a title plus an optional label with
 * a leading icon. setLabel hides the label for null or empty text. Otherwise it shows the text
 * with a 16 dp store_title_icon and a 5 dp gap.
 */
package com.alvevel.reading.overseas.store.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.DeviceUtils
import com.alvevel.reading.overseas.R

class StoreTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
        RelativeLayout(context, attrs, defStyleAttr) {

    private val tvLabel: TextView by lazy { findViewById<TextView>(R.id.tvLabel)!! }
    private val tvTitle: TextView by lazy { findViewById<TextView>(R.id.tvTitle)!! }

    init {
        View.inflate(context, R.layout.os_store_title, this)
    }

    fun setLabel(label: String?) {
        try {
            if (label.isNullOrEmpty()) {
                tvLabel.visibility = GONE
            } else {
                tvLabel.visibility = VISIBLE
                tvLabel.text = label
                // setCompoundDrawables draws with the drawable's own bounds, so the setBounds call
                // below is required for the icon to get a size.
                val drawable: Drawable = resources.getDrawable(R.drawable.store_title_icon)
                val drawableSize = DeviceUtils.dpToPx(16f, context)
                drawable.setBounds(0, 0, drawableSize, drawableSize)
                tvLabel.compoundDrawablePadding = DeviceUtils.dpToPx(5f, context)
                tvLabel.setCompoundDrawables(drawable, null, null, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

}
