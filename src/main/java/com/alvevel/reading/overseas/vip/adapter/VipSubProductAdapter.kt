/*
 * Shows one VIP commodity as a selectable product card and also serves as the selection listener
 * used by VipSubProductItemCtr. On creation it asks the controller whether its product is selected
 * and, if so, registers itself. Binding tags the view with this adapter, routes clicks to the
 * controller and stores the holder and position, so that later selection changes and the activity
 * countdown can reach the view.
 */
package com.alvevel.reading.overseas.vip.adapter

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.vip.controller.VipSubProductItemCtr
import com.alvevel.reading.overseas.vip.model.VipCommodity
import com.alvevel.reading.overseas.vip.view.VipSubProductView

class VipSubProductAdapter(
    var data: VipCommodity,
    val activity: BaseActivity,
    val productSelCtr: VipSubProductItemCtr
) : RecyclerDataAdapter<VipSubProductView>(VipSubProductView::class.java), VipSubProductItemCtr.IVipProductSelLis {
    var curPosition: Int = 0
    var isCountDown = false
    var itemSelected: Boolean = false
    lateinit var viewHolder: VipSubProductView

    /**
     * Only a product that the controller already reports as selected registers itself as the
     * listener.
     */
    init {
        itemSelected = productSelCtr.isProductSelected(data)
        if (itemSelected) {
            productSelCtr.setIVipProductSelLis(this)
        }


    }

    private fun initCountDown() {
        // Keeps the countdown from restarting when the same adapter is bound again.
        if (isCountDown) {
            return
        }
        if (data.is_vip_activity()) {
            isCountDown = true
            viewHolder.setTimeTips(data.activity_info.title)
            viewHolder.setTimeCountVisible(true)
            // The callback handed to the countdown asks the controller to refresh its product
            // data.
            viewHolder.startCountDown(data.activity_info.end_time, Runnable {
                productSelCtr.refreshData()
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

    override fun setSelected(value: Boolean) {
        itemSelected = value
        // setSelected can arrive before the first bind; in that case the state stays in
        // itemSelected and bindItemHolder applies it.
        if (this::viewHolder.isInitialized) {
            viewHolder.setItemSelect(value)
        }
    }

    override fun bindItemHolder(viewHolder: VipSubProductView?, position: Int, viewType: Int) {
        // getCurPos returns this, the position from the most recent bind.
        curPosition = position
        viewHolder?.apply {
            this@VipSubProductAdapter.viewHolder = viewHolder
            setTitle(data.time_title)
            setPrice(data.monthly_des)
            setTag(this@VipSubProductAdapter)
            setOnClickListener(productSelCtr)
            viewHolder.setItemSelect(itemSelected)
            initCountDown()
        }
    }
}
