/*
 * Binds each FAQ row holder to the title and android_content of the single VipTypeInfo passed in,
 * so every bound row shows that same entry.
 */
package com.alvevel.reading.overseas.vip.adapter

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.vip.model.VipTypeInfo
import com.alvevel.reading.overseas.vip.view.VipSubFaqView

class VipSubFaqAdapter(
    var data: VipTypeInfo,
    val activity: BaseActivity
) : RecyclerDataAdapter<VipSubFaqView>(VipSubFaqView::class.java) {
    override fun bindItemHolder(viewHolder: VipSubFaqView?, position: Int, viewType: Int) {
        viewHolder?.apply {
            setTitle(data.title)
            setDes(data.android_content)
        }
    }
}
