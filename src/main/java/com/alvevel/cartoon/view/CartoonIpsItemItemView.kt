/*
 * Inflates a fixed child layout into itself at construction, then fills one cover image and one
 * title from the tag record handed to setData.
 */
package com.alvevel.cartoon.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.util.IdRes
import app.util.LayoutRes2
import com.alvevel.business.app.AppHolder
import com.alvevel.cartoon.model.TagInfoData

class CartoonIpsItemItemView: FrameLayout {
    constructor(context: Context):this(context,null)
    constructor(context: Context,attrs: AttributeSet?):super(context,attrs)

    init {
        View.inflate(context,LayoutRes2.testFlag,this)
    }

    fun setData(data: TagInfoData?) {
        // With a null record the image loader receives a null cover and the title is set to null.
        AppHolder.getInstance().imageLoader.load(data?.cover,findViewById<ImageView>(IdRes.ivIpsCover))
        findViewById<TextView?>(IdRes.tvIpsTitle)?.text = data?.title
    }
}
