/*
 * Inflates a layout holding two VipSubImgTitleView children and exposes them as ivTitle1 and
 * ivTitle2 for callers to fill directly.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.alvevel.reading.overseas.R

class VipSubImgTitleGroupView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Public and lazy, so it can only be resolved after init has inflated the layout.
     */
    val ivTitle2 by lazy {
        findViewById<VipSubImgTitleView>(R.id.ivTitle2)!!
    }

    val ivTitle1 by lazy {
        findViewById<VipSubImgTitleView>(R.id.ivTitle1)!!
    }

    init {
        inflate(context, R.layout.os_vip_sub_item_img_text_group,this)
    }
}
