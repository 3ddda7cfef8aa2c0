/*
 * Shows one package's books as a scrollable list over the package's cover image and handles taps,
 * purchases and ad rewards for them. The constructor adds the view, builds one SmallPkgItemAdapter
 * per book, records the package, registers with the default EventBus and attaches an analytics
 * scroll listener. A tap opens the book detail when SmallPkgHelper allows reading, otherwise it
 * shows the purchase dialog. onDataUpdate reuses adapters by position, and onDestroy unregisters
 * from EventBus.
 */
package com.alvevel.reading.overseas.card.controller

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.study.callback.ServiceRegistry
import app.util.Logger2
import app.util.TypedValue2
import com.alvevel.business.service.profile.IReadProfileService
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbAdsReward
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.reading.overseas.card.adapter.SmallPkgItemAdapter
import com.alvevel.reading.overseas.card.dlg.SmallPkgPurchaseDlg
import com.alvevel.reading.overseas.card.model.CardBookInfo
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.SmallPkgBookView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.detail.ui.DalteNixDetailActivity
import de.greenrobot.event.EventBus

/**
 * 50本绘本
 * @property smallPkgView SmallPkgBookView
 */
class SmallPkgCtr(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData) :
        BaseCardCtr(activity, rootView, moduleData), View.OnClickListener {

    var smallPkgView: SmallPkgBookView
    /**
     * Looked up in init and cast, so a missing or differently typed service makes construction
     * throw.
     */
    var iReadProfileService: IReadProfileService

    /**
     * Indices match the list view's rows. onDataUpdate edits this same list and hands it back to
     * the view.
     */
    var adapterList = mutableListOf<RecyclerDataAdapter<*>>()

    init {
        smallPkgView = SmallPkgBookView(activity.baseContext)
        rootView.addView(smallPkgView)
        parseData()

        EventBus.getDefault().register(this)

        iReadProfileService = ServiceRegistry.getObject("/profile/user") as IReadProfileService

        reportEvent()
    }

    private fun parseData() {
        smallPkgView.setBgCover(moduleData.info.onepkg.picv1)

        for (cardInfo in moduleData.info.onepkg.bookinfos) {
            // The controller is passed to each adapter, and onClick below casts a clicked view's
            // tag to CardBookInfo.
            adapterList.add(SmallPkgItemAdapter(cardInfo, activity, this, smallPkgView.getRecyclerView()))
        }
        smallPkgView.setDataList(adapterList)

        SmallPkgHelper.recordSmallPkg(moduleData.info.onepkg)
    }

    private fun reportEvent() {
        smallPkgView?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reports once each time scrolling comes to rest, so a drag followed by a fling
                // counts as one event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    UMAnalyticsHelper.reportEvent("new_main_page", "swipe_50books")
                }
            }
        })

    }

    fun notifyAdsReward(data: PbbAdsReward) {
        for ((i, adapter) in adapterList.withIndex()) {
            adapter as SmallPkgItemAdapter
            // Compares as text, so typeId must equal the book id's decimal form exactly. Only the
            // first matching row is redrawn.
            if (adapter.data.bookid.toString() == data.typeId) {
                smallPkgView.notifyItemChanged(i)
                break
            }
        }
    }

    override fun onClick(v: View?) {
        if (null != v) {
            val cardInfo = v.tag as CardBookInfo
            var map = hashMapOf<String, String>("book_id" to "${cardInfo.bookid}")
            if (SmallPkgHelper.canRead(cardInfo)) {
                DalteNixDetailActivity.launchFromContext(activity, false, cardInfo.bookid, 0, 0, false)
            } else {
                UMAnalyticsHelper.reportEvent(activity.applicationContext, "new_main_page", "click_vip_books", map)
                SmallPkgPurchaseDlg.showDlg(activity, moduleData.info.onepkg, moduleData.info.onepkg.label)
            }
            // Sent on both branches, with the package label as the event name and the book id as
            // its parameter.
            UMAnalyticsHelper.reportEvent(activity.applicationContext, "new_main_page", moduleData.info.onepkg.label, map)
            SmallPkgHelper.reportBookClick(cardInfo)
        }
    }

    override fun onDataUpdate(data: CardModuleData) {
        super.onDataUpdate(data)
        try {
            // When the package is equal, nothing changes, including moduleData. An exception below
            // is caught, and moduleData keeps its old value because it is assigned last.
            if (!data.info.onepkg.equals(moduleData.info.onepkg)) {
                smallPkgView.setBgCover(data.info.onepkg.picv1)
                // Existing adapters are reused by index. Extra new books get a new adapter, and
                // adapters beyond the new list are removed.
                val books = data.info.onepkg.bookinfos
                // Example: 5 adapters and 3 new books trim to 3 and rebind them. 3 adapters and 5
                // books rebind 0 to 2 and append adapters for 3 and 4.
                while (adapterList.size > books.size) {
                    adapterList.removeAt(adapterList.size - 1)
                }
                for ((i, cardInfo) in books.withIndex()) {
                    val adapter = adapterList.getOrNull(i)
                    if (adapter is SmallPkgItemAdapter) {
                        adapter.setData(cardInfo)
                    } else if (adapter == null) {
                        adapterList.add(SmallPkgItemAdapter(cardInfo, activity, this, smallPkgView.getRecyclerView()))
                    }
                }
                smallPkgView.setDataList(adapterList)
                smallPkgView.adapter.notifyDataSetChanged()
                moduleData = data
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun onEventMainThread(event: TypedValue2) {
        Logger2.debug("=PaySuccess====pbbVipPay==" + event.value)
        try {
            when (event.type) {
                PbbVipEvent.PaySuccess -> {
                    val pbbVipPay = event.value as PbbVipPay
                    // The whole list is redrawn only when the payment matches this package.
                    // SmallPkgHelper then reports the purchase with the package's product info and
                    // runs clearFullSrceenAct.
                    if (SmallPkgHelper.checkVip(pbbVipPay, moduleData.info.onepkg)) {
                        smallPkgView.adapter.notifyDataSetChanged()
                        val productInfo = moduleData.info.onepkg.productinfo
                        SmallPkgHelper.reportSmallPkgPurSucces(event,productInfo)
                        SmallPkgHelper.clearFullSrceenAct()
                    }
                }
                PbbVipEvent.AdsReward -> {
                    notifyAdsReward(event.value as PbbAdsReward)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        smallPkgView?.updateItemPos()
    }
}
