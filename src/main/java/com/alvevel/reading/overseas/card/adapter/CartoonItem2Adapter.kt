/*
 * Binds one cartoon card that belongs to a module, and handles taps on it. A card is shown as
 * locked when the item is locked, the user is not VIP and no member ad has been shown for its
 * tvid; the click path checks the same condition to log an extra event. Every analytics event
 * carries the item's index in the module's cartoon list and the video id, and a tap launches the
 * cartoon player.
 */
package com.alvevel.reading.overseas.card.adapter

import android.app.Activity
import android.view.View
import app.config.VipService
import app.study.callback.ServiceRegistry
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.cartoon.CartoonMemberAdHelper
import com.alvevel.cartoon.CartoonPlayerActivity
import com.alvevel.reading.overseas.card.controller.CardAdapterHelper
import com.alvevel.reading.overseas.card.model.CardCartoon
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.CartoonItemView
import com.obvalia.data.UMAnalyticsHelper

class CartoonItem2Adapter(var data: CardCartoon, var moduleData:CardModuleData, val activity: Activity)
    : RecyclerDataAdapter<CartoonItemView>(CartoonItemView::class.java, 1),View.OnClickListener{

    /**
     * The service is looked up once, when the adapter is built; isVip is read again on every bind
     * and click, so a change in VIP status takes effect on the next rebind.
     */
    var readProfileService:VipService = ServiceRegistry.getObject("/profile/user") as VipService

    /**
     * Does a linear search of the module's list using ==. It returns -1 when info, the list or the
     * item is missing; for a list [A, B, C] and item B it returns 1.
     */
    private fun getDataIndex(item: CardCartoon):Int {
        moduleData.info?.listcartoontv?.let { list ->
            for ((index, d) in list.withIndex()) {
                    if (d == item) {
                        return index
                    }
            }
        }
        return -1
    }

    override fun onClick(p0: View?) {
        val index = getDataIndex(data)
        // The click event is always logged; click_vip_videos is added only when the same lock
        // condition used in bind holds.
        report("click_cartoon_video", data.tvid, index)
        if (data.islock && !readProfileService.isVip && !CartoonMemberAdHelper.isAdShown(
                data.tvid
            )
        ) {
            report("click_vip_videos", data.tvid, index)
        }
        // The player is opened whether or not the item counts as locked.
        jumpToCartoon(data)
    }

    private fun jumpToCartoon(data:CardCartoon?) {
        if (data == null) {
            return
        }
        CartoonPlayerActivity.start(
            activity,
            data.tvid,
            data.albumid,
            0,
            0,
            data.title,
            data.url
        )
    }

    /**
     * Adds video_id and ele_order to the map from getReportMap for this module, then logs the map
     * under new_main_page with the given tag.
     */
    fun report(tag:String, videoId:Long, index: Int) {
        val map = CardAdapterHelper.getReportMap(moduleData)
        map["video_id"] = videoId.toString()
        map["ele_order"] = index.toString()
        UMAnalyticsHelper.reportEvent(activity, "new_main_page", tag, map)
    }

    override fun bindItemHolder(view: CartoonItemView?, position: Int, viewType: Int) {
        view?.tag = data
        view?.setOnClickListener(this)
        view?.setIsLock(data.islock && !readProfileService.isVip && !CartoonMemberAdHelper.isAdShown(
            data.tvid
        ))
        view?.setViewNum(data.playtimestr)
        view?.setCover(data.cover)
        // This adapter always hides the view count.
        view?.setNumVisible(false)
        if (view != null) {
            // The show event uses the item's index in the module list, not the adapter position
            // passed to this method.
            report("show_catoon_video", data.tvid, getDataIndex(data))
        }
    }
}
