/*
 * Single image tile whose image comes from a url and whose aspect ratio callers set at run time.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R

class VipSubImgView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr){
    private val ivImg by lazy {
        findViewById<ImageView>(R.id.ivImg)!!
    }
    init {
        inflate(context, R.layout.os_vip_sub_item_img,this)
    }

    fun setIcon(url:String){
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, ivImg, R.drawable.os_bg_rect_eeeeee)
    }
    /**
     * The image's parent must be a ConstraintLayout or the cast throws; for w=16 and h=9 the ratio
     * becomes "16:9", and reassigning the params makes the view lay out again.
     */
    fun setWHRatio(w:Int,h:Int){
        val param = (ivImg.layoutParams as ConstraintLayout.LayoutParams)
        param.dimensionRatio = "$w:$h"
        ivImg.layoutParams = param
    }
}
