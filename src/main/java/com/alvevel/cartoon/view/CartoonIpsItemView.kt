/*
 * Binds the item views of a fixed inflated layout, by position, to a list of module records.
 * setIpsData stores each record as its child's view tag and makes this view the click listener.
 * onClick reads the tag back and reports it together with the child's index in the container.
 */
package com.alvevel.cartoon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.util.IdRes
import app.util.LayoutRes2
import com.alvevel.cartoon.model.ModuleInfoData

class CartoonIpsItemView: RelativeLayout, View.OnClickListener {
    private val container: ViewGroup
    private var ipsData: List<ModuleInfoData>? = null

    constructor(context: Context):this(context,null)
    constructor(context: Context,attrs: AttributeSet?):this(context,attrs,0)
    constructor(context: Context,attrs: AttributeSet?,defStyle: Int):super(context,attrs,defStyle) {
        val view = LayoutInflater.from(context).inflate(LayoutRes2.latitude, this)
        // The child count comes from this layout, not from the data.
        container = view.findViewById<ViewGroup>(IdRes.ipsContainer)
    }


    override fun onClick(v: View?) {
        val tag = v?.tag
        if (v != null && tag is ModuleInfoData) {
            onItemClickedListener?.onItemClicked(v, tag, container.indexOfChild(v))
        }
    }
    var onItemClickedListener: OnItemClickedListener? = null
    interface OnItemClickedListener {
        fun onItemClicked(v: View, tag: ModuleInfoData, index: Int)
    }

    fun setIpsData(list: List<ModuleInfoData>?) {
        ipsData = list
        val childCount = container.childCount
        for (i in 0 until childCount) {
            val child = container.getChildAt(i)
            if (child is CartoonIpsItemItemView) {
                // The list index follows the container index, and other child types count too, so
                // the reported index matches the data index. Children past the list's end get a
                // null tag, which onClick ignores.
                val data = ipsData?.getOrNull(i)
                child.tag = data
                child.setData(data?.tag_info)
                child.setOnClickListener(this)
            }
        }
    }
}
