/*
 * Binds one store product card to a StoreItemView and handles taps on it. Binding copies the
 * item's title, button text and color, cover image, price and strike price, then logs a show
 * event; a tap opens the item's button route and logs a click. StoreFrag uses this adapter for the
 * two_column layout and may later change the same StoreItem's button text and route in place, and
 * the next bind shows those changes.
 */
package com.alvevel.reading.overseas.store.adapter

import android.app.Activity
import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.store.helper.StoreReportHelper
import com.alvevel.reading.overseas.store.model.StoreItem
import com.alvevel.reading.overseas.store.view.StoreItemView
import router.Router

class StoreItemAdapter(
    val activity: Activity,
    var moduleData: StoreItem,
    val parentIndex: Int,
    val childIndex: Int
) :
    RecyclerDataAdapter<StoreItemView>(
        StoreItemView::class.java,
        1
    ), View.OnClickListener {

    override fun bindItemHolder(iItemView: StoreItemView?, i: Int, position: Int) {
        iItemView?.apply {
            setTitle(moduleData.title)
            setApplyText(moduleData.button_text, moduleData.button_color)
            setCover(moduleData.img, moduleData.background_color)
            setPriceText(moduleData.show_price, moduleData.show_price_color)
            setStrikePriceText(moduleData.strike_price)
            setOnClickListener(this@StoreItemAdapter)
        }

        // This runs on every bind, so a rebind after notifyItemChanged or scrolling logs the show
        // event again.
        StoreReportHelper.reoportItemShow(moduleData, activity, parentIndex, childIndex)
    }

    override fun onClick(v: View?) {
        // button_route is read when the tap happens, so a route that changed after a purchase is
        // used without rebuilding the adapter.
        Router.getInstance().open(activity, moduleData.button_route)
        StoreReportHelper.reoportItemClick(moduleData, activity, parentIndex, childIndex)
    }
}
