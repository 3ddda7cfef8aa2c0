/*
 * Builds a card with one list row per package in the module data and keeps those rows current
 * after VIP payments and ad rewards. On creation it adds its list view to the root view, builds
 * one adapter per package, records each package with SmallPkgHelper, and registers with the
 * default EventBus. onDestroy unregisters it. Events arrive on the main thread through
 * onEventMainThread, which picks rows to redraw by their index in adapterList.
 */
package com.alvevel.reading.overseas.card.controller

import android.view.ViewGroup
import app.util.TypedValue2
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbAdsReward
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.reading.overseas.card.adapter.PicBookCardAdapter
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.PicBookCardListView
import de.greenrobot.event.EventBus

/**
 * 绘本卡片列表
 */
class PicCardListCtr(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData) :
        BaseCardCtr(activity, rootView, moduleData) {

    var picCardListView: PicBookCardListView
    /**
     * Positions here match the list view's rows because this same list is handed to setDataList,
     * so the event handlers can redraw one row by its index.
     */
    var adapterList = mutableListOf<RecyclerDataAdapter<*>>()

    init {
        picCardListView = PicBookCardListView(activity.baseContext)
        rootView.addView(picCardListView)
        parseData()

        EventBus.getDefault().register(this)
    }

    private fun parseData() {
        for (pkgInfo in moduleData.info.listpkg) {
            adapterList.add(PicBookCardAdapter(pkgInfo, activity))
            SmallPkgHelper.recordSmallPkg(pkgInfo)
        }
        picCardListView.setDataList(adapterList)
    }

    fun notifyAdsReward(data: PbbAdsReward) {
        for ((i, adapter) in adapterList.withIndex()) {
            // parseData only ever adds PicBookCardAdapter instances, so this cast holds for every
            // entry.
            adapter as PicBookCardAdapter
            // The search stops at the first package holding the rewarded book, so only that row is
            // redrawn even if a later package also contains it.
            if (adapter.containBookId(data.typeId.toLong())) {
                picCardListView.notifyItemChanged(i)
                break
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: TypedValue2) {
        when (event.type) {
            PbbVipEvent.PaySuccess -> {
                val pbbVipPay = event.value as PbbVipPay
                for ((i, adapter) in adapterList.withIndex()) {
                    adapter as PicBookCardAdapter
                    // Unlike the ad reward case, every package that matches the payment is
                    // redrawn, not just the first.
                    if (SmallPkgHelper.checkVip(pbbVipPay, adapter.data)) {
                        picCardListView.notifyItemChanged(i)
                    }
                }
            }
            PbbVipEvent.AdsReward -> {
                notifyAdsReward(event.value as PbbAdsReward)
            }
        }
    }
}
