/*
 * Binds each image holder to one VipTypeInfo, loading its src and passing its width and height to
 * setWHRatio so the view keeps that proportion.
 */
package com.alvevel.reading.overseas.vip.adapter

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.vip.model.VipTypeInfo
import com.alvevel.reading.overseas.vip.view.VipSubImgView

class VipSubImgAdapter(
    var data: VipTypeInfo,
    val activity: BaseActivity
) : RecyclerDataAdapter<VipSubImgView>(VipSubImgView::class.java) {
    override fun bindItemHolder(viewHolder: VipSubImgView?, position: Int, viewType: Int) {
        viewHolder?.apply {
            setIcon(data.src)
            setWHRatio(data.width, data.height)
        }
    }
}
