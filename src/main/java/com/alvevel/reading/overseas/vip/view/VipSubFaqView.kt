/*
 * FAQ entry view that inflates its layout into itself and exposes setters for the question title
 * and its description text.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.reading.overseas.R

class VipSubFaqView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private val tvDes by lazy {
        findViewById<TextView>(R.id.tvDes)!!
    }

    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tvTitle)!!
    }

    init {
        inflate(context, R.layout.os_vip_sub_item_faq, this)
    }

    /**
     * A null description clears the text, since TextView treats null as empty.
     */
    fun setDes(des: String?) {
        tvDes.text = des
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }
}
