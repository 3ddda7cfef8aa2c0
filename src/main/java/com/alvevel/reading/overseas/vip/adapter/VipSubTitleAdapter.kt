/*
 * Binds a VipTypeInfo heading to a VipSubTitleView, setting its text from content, its alignment
 * from align, and a top margin fixed when the adapter is built.
 */
package com.alvevel.reading.overseas.vip.adapter

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.vip.model.VipTypeInfo
import com.alvevel.reading.overseas.vip.view.VipSubTitleView

class VipSubTitleAdapter(var data: VipTypeInfo, val activity: BaseActivity, val marginTop: Int) :
    RecyclerDataAdapter<VipSubTitleView>(VipSubTitleView::class.java) {

    override fun bindItemHolder(view: VipSubTitleView?, position: Int, type: Int) {
        view?.let {
            it.setTitle(data.content)
            it.setGravity(data.align)
            it.setMarginTop(marginTop)
        }
    }
}
