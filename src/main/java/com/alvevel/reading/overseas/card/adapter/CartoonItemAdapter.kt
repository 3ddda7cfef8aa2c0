/*
 * Binds one cartoon card and leaves tap handling to a listener supplied by the caller. The lock
 * badge follows the same rule as elsewhere: the item is locked, the user is not VIP and no ad has
 * been shown for its tvid. The view count is hidden when isV2 is set. Each bind reports a show
 * event through the controller with the adapter position.
 */
package com.alvevel.reading.overseas.card.adapter

import android.app.Activity
import android.view.View
import app.config.VipService
import app.study.callback.ServiceRegistry
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.cartoon.CartoonMemberAdHelper
import com.alvevel.reading.overseas.card.controller.CartoonListCtr
import com.alvevel.reading.overseas.card.model.CardCartoon
import com.alvevel.reading.overseas.card.view.CartoonItemView

class CartoonItemAdapter(
    var data: CardCartoon,
    val activity: Activity,
    val onItemClickListener: View.OnClickListener,
    val isV2:Boolean,
    val ctr:CartoonListCtr
)
    : RecyclerDataAdapter<CartoonItemView>(CartoonItemView::class.java, 1){

    var readProfileService:VipService = ServiceRegistry.getObject("/profile/user") as VipService

    override fun bindItemHolder(view: CartoonItemView?, position: Int, viewType: Int) {
        // The tag holds the data item, so a single shared listener can tell which cartoon was
        // tapped.
        view?.tag = data
        view?.setOnClickListener(onItemClickListener)
        view?.setIsLock(data.islock && !readProfileService.isVip && !CartoonMemberAdHelper.isAdShown(
            data.tvid
        ))
        view?.setViewNum(data.playtimestr)
        view?.setCover(data.cover)
        view?.setNumVisible(!isV2)
        if (view != null) {
            // The position is the one the recycler passes in, so it can change when items are
            // inserted ahead of this one.
            ctr.report("show_catoon_video", data.tvid, position)
        }
    }
}
