/*
 * Works like StoreItemAdapter but binds a StoreItemHorView, which StoreFrag uses for any layout
 * other than two_column. The cover comes from background_img instead of img, and the price color
 * is fixed. It handles show and click logging the same way.
 */
package com.alvevel.reading.overseas.store.adapter

import android.app.Activity
import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.store.helper.StoreReportHelper
import com.alvevel.reading.overseas.store.model.StoreItem
import com.alvevel.reading.overseas.store.view.StoreItemHorView
import router.Router

class StoreItemHorAdapter(
    val activity: Activity,
    var moduleData: StoreItem,
    val parentIndex: Int,
    val childIndex: Int
) :
    RecyclerDataAdapter<StoreItemHorView>(
        StoreItemHorView::class.java,
        2
    ), View.OnClickListener {

    override fun bindItemHolder(iItemView: StoreItemHorView?, i: Int, position: Int) {
        iItemView?.apply {
            setTitle(moduleData.title)
            setApplyText(moduleData.button_text, moduleData.button_color)
            setCover(moduleData.background_img, moduleData.background_color)
            // Every price is drawn in white here, and show_price_color is ignored.
            setPriceText(moduleData.show_price, "#ffffff")
            setStrikePriceText(moduleData.strike_price)
            setOnClickListener(this@StoreItemHorAdapter)
        }

        // This is logged on every bind, including the rebind after a purchase updates the item.
        StoreReportHelper.reoportItemShow(moduleData, activity, parentIndex, childIndex)
    }

    override fun onClick(v: View?) {
        // The route is read at tap time, so a package route set after purchase takes effect here.
        Router.getInstance().open(activity, moduleData.button_route)
        StoreReportHelper.reoportItemClick(moduleData, activity, parentIndex, childIndex)
    }
}
