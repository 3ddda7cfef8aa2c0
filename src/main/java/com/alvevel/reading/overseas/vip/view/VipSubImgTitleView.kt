/*
 * Tile view with an image, a title and a description that inflates its layout into itself and lets
 * callers set each part, with the image loaded from a url.
 */
package com.alvevel.reading.overseas.vip.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alvevel.business.app.AppHolder
import com.alvevel.reading.overseas.R

class VipSubImgTitleView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr){

    private val tvDes by lazy {
        findViewById<TextView>(R.id.tvDes)!!
    }

    private val tvTitle by lazy {
        findViewById<TextView>(R.id.tvTitle)!!
    }

    private val ivImg by lazy {
        findViewById<ImageView>(R.id.ivImg)!!
    }


    init {
        inflate(context, R.layout.os_vip_sub_item_img_text,this)
    }

    fun setDes(str:String){
        tvDes.text = str
    }

    /**
     * Passes the url and the target ImageView to the app-wide image loader from AppHolder,
     * together with the os_bg_rect_eeeeee drawable for the placeholder slot.
     */
    fun setIcon(url:String){
        AppHolder.getInstance().imageLoader.displayWithPlaceholder(url, ivImg, R.drawable.os_bg_rect_eeeeee)
    }

    fun setTitle(title:String){
        tvTitle.text = title
    }
}
