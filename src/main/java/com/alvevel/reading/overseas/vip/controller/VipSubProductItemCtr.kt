/*
 * Tracks which subscription product row is selected and starts payment for it. Each row adapter
 * puts itself in its view's tag; onClick reads it back, deselects the previous row and makes the
 * new one current through setIVipProductSelLis, which also copies its time title and button text
 * into the bottom bar. The bottom bar's VIP button, wired by initVipBtnClick, builds a
 * VipProductInfo from the current selection, opens PaymentDlg and reports click analytics. Until a
 * row is selected, payment and the selected id both return early.
 */
package com.alvevel.reading.overseas.vip.controller

import android.text.TextUtils
import android.view.View

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.reading.overseas.vip.dlg.PaymentDlg
import com.alvevel.reading.overseas.vip.frag.VipSubscribleFrag
import com.alvevel.reading.overseas.vip.model.VipCommodity
import com.alvevel.reading.overseas.vip.model.VipProductInfo
import com.alvevel.reading.overseas.vip.view.VipSubBottomView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import tracking.ClickTracker

class VipSubProductItemCtr(var activity: BaseActivity, var subFrag: VipSubscribleFrag,
                           var adapter: BaseRecyclerAdapter<*>,
                           var bottomView: VipSubBottomView) : View.OnClickListener {

    lateinit var vipSelLis: IVipProductSelLis

    var argProductId: String? = ""

    /**
     * Does nothing until some row has been selected. If both the commodity route and the activity
     * channel are present, the route gets a percent-encoded "&refer=" plus the channel, so route
     * "/pay" with channel "x" becomes "/pay%26refer%3Dx".
     */
    private fun payProduct() {
        if (!this::vipSelLis.isInitialized) {
            return
        }
        if (vipSelLis != null) {
            val commodity = vipSelLis.getSelectedProduct() ?: return
            val product = VipProductInfo()
            product.productid = commodity.product_id
            product.producttype = commodity.product_type
            product.pricestr = commodity.show_price
            product.paychannelPageRoute = commodity.paychannel_page_route
            product.payType = 0
            product.reportEvent = "subscribe_page_inapp_v4.7"
            if (!TextUtils.isEmpty(product.paychannelPageRoute) && !TextUtils.isEmpty(activity.channel)) {
                product.paychannelPageRoute = product.paychannelPageRoute + "%26refer%3D" + activity.channel
            }
            PaymentDlg.showDlg(activity, true, product, true)
            val map = java.util.HashMap<String, String?>()
            map.put("productid", product.productid)
            map.put("price", product.pricestr)
            UMAnalyticsHelper.reportEvent(activity, "subscribe_page_inapp_v4.7", "click_continue", map)
            //添加埋点
            ClickTracker.track(
                activity,
                2,
                com.obvalia.data.Util.getJsonString(
                    "commodity_id",
                    commodity.product_id
                ),
                "10.2_A1030139_page.2_Default_area.2_A1120095_ele"
            );
        }
    }

    /**
     * Returns an empty string when nothing is selected yet or an exception is thrown, and the
     * selected commodity's product id otherwise.
     */
    fun getSelProductId(): String? {
        try {
            if (!this::vipSelLis.isInitialized) {
                return ""
            }
            if (vipSelLis != null) {
                val commodity: VipCommodity? = vipSelLis.getSelectedProduct()
                if (commodity != null) {
                    return commodity.getProduct_id()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return ""
        }
        return null
    }

    fun initVipBtnClick() {
        bottomView.setVipBtnClick(View.OnClickListener { view ->
            payProduct()
        })
    }

    /**
     * A non-empty argProductId overrides the server flag: with argProductId "p2", only the
     * commodity whose product_id is "p2" starts selected, whatever its is_selected says.
     */
    fun isProductSelected(data: VipCommodity): Boolean {
        if (TextUtils.isEmpty(argProductId)) {
            return data.is_selected
        } else {
            return TextUtils.equals(data.product_id, argProductId)
        }
    }

    override fun onClick(v: View?) {
        var selectedProduct = v?.tag
        selectedProduct = selectedProduct as IVipProductSelLis
        // The first click only selects, since there is no previous row to clear; clicking the row
        // that is already current changes nothing.
        if (!this::vipSelLis.isInitialized) {
            setIVipProductSelLis(selectedProduct)
            return
        }
        // selectedProduct必须不能为null,否则崩溃
        if (selectedProduct != vipSelLis) {
            vipSelLis.setSelected(false)
            setIVipProductSelLis(selectedProduct)
        }
    }

    fun setIVipProductSelLis(selectedProduct: IVipProductSelLis) {
        vipSelLis = selectedProduct
        vipSelLis?.setSelected(true)
        bottomView.setVipTitle(vipSelLis?.getSelectedProduct()!!.time_title)
        bottomView.setBtnText(vipSelLis?.getSelectedProduct()!!.button_title)
    }

    interface IVipProductSelLis {
        fun setSelected(select: Boolean)
        fun getCurPos(): Int
        fun getSelectedProduct(): VipCommodity
    }

    fun refreshData() {
        subFrag.refreshData()
    }
}
