/*
 * Row view for one payment option that inflates its layout into itself, then lets callers set the
 * title, load an icon from a url and toggle a divider.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R

class PaymentItemVIew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved on first access, which has to come after the inflate in init.
     */
    private val vDivider by lazy {
        findViewById<View>(R.id.vDivider)!!
    }

    private val tvLabel by lazy {
        findViewById<TextView>(R.id.tvLabel)!!
    }

    private val ivIcon by lazy {
        findViewById<ImageView>(R.id.ivIcon)!!
    }

    init {
        inflate(context, R.layout.os_payment_item, this)
    }

    fun setDividerVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the divider's space, so the row height stays the same
        // either way.
        vDivider?.visibility = if (visible) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    fun setIcon(url: String) {
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, ivIcon, R.drawable.os_bg_oval_eeeeee)
    }

    fun setTitle(title: String) {
        tvLabel?.text = title
    }
}
