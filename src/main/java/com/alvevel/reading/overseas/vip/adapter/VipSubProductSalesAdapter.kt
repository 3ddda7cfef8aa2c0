/*
 * Binds one VipCommodity to a VipSubProductSalesView row and serves as that row's selection target
 * for VipSubProductItemCtr. Construction asks the controller whether this commodity starts
 * selected and, if so, registers itself, which can happen before any view is bound. Binding stores
 * the view, fills its texts, tags the view with this adapter so the controller's click handler can
 * recover it, and starts the activity countdown once. When the countdown ends, the controller is
 * told to refresh the data.
 */
package com.alvevel.reading.overseas.vip.adapter

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.vip.controller.VipSubProductItemCtr
import com.alvevel.reading.overseas.vip.model.VipCommodity
import com.alvevel.reading.overseas.vip.view.VipSubProductSalesView

class VipSubProductSalesAdapter(var data: VipCommodity, val activity: BaseActivity, val productSelCtr: VipSubProductItemCtr) :
    RecyclerDataAdapter<VipSubProductSalesView>(VipSubProductSalesView::class.java), VipSubProductItemCtr.IVipProductSelLis {

    var curPosition = 0

    var isCountDown = false

    lateinit var viewHolder: VipSubProductSalesView

    var itemSelected = false

    init {
        itemSelected = productSelCtr.isProductSelected(data)
        if (itemSelected) {
            productSelCtr.setIVipProductSelLis(this)
        }
    }

    private fun initCountDown() {
        if (isCountDown)
            return
        if (data.is_vip_activity) {
            isCountDown = true
            viewHolder.setTimeTips(data.activity_info.title)
            viewHolder.setTimeCountVisible(true)
            viewHolder.startCountDown(data.activity_info.end_time, object : Runnable {
                override fun run() {
                    productSelCtr.refreshData()
                }
            })
        } else {
            viewHolder.setTimeCountVisible(false)
        }
    }

    override fun getCurPos(): Int {
        return curPosition
    }

    override fun getSelectedProduct(): VipCommodity {
        return data
    }

    /**
     * The controller may call this from the init block before binding, so the view is updated only
     * once it exists; bindItemHolder reapplies the flag to the view.
     */
    override fun setSelected(select: Boolean) {
        itemSelected = select
        if (this::viewHolder.isInitialized) {
            viewHolder.setItemSelect(select)
        }
    }

    override fun bindItemHolder(view: VipSubProductSalesView?, position: Int, type: Int) {
        curPosition = position
        view?.let {
            viewHolder = it
            it.setTitle(data.time_title)
            it.setPrice(data.monthly_des)
            it.setPriceSales(data.strike_price)
            it.setTitlePrice(data.show_price)
            it.setLabelSales(data.discount)
            it.tag = this
            it.setOnClickListener(productSelCtr)
            it.setItemSelect(itemSelected)
            initCountDown()
        }
    }
}
