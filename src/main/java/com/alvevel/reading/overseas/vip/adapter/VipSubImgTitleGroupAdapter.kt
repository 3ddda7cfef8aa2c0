/*
 * Fills a group holder that holds two icon, title and description items, taking them from the
 * first two VipTypeInfo entries of the list.
 */
package com.alvevel.reading.overseas.vip.adapter

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.vip.model.VipTypeInfo
import com.alvevel.reading.overseas.vip.view.VipSubImgTitleGroupView
import com.alvevel.reading.overseas.vip.view.VipSubImgTitleView

class VipSubImgTitleGroupAdapter(
    var data: ArrayList<VipTypeInfo>,
    val activity: BaseActivity
) : RecyclerDataAdapter<VipSubImgTitleGroupView>(VipSubImgTitleGroupView::class.java) {

    private fun initItem(item: VipSubImgTitleView, vipTypeInfo: VipTypeInfo) {
        item.apply {
            setIcon(vipTypeInfo.icon)
            setDes(vipTypeInfo.content)
            setTitle(vipTypeInfo.title)
        }
    }

    override fun bindItemHolder(viewHolder: VipSubImgTitleGroupView?, position: Int, viewType: Int) {
        viewHolder?.apply {
            // Only indices 0 and 1 are read, so data must hold at least two entries or binding
            // throws IndexOutOfBoundsException; any further entries are ignored.
            initItem(ivTitle1, data[0])
            initItem(ivTitle2, data[1])
        }
    }
}
