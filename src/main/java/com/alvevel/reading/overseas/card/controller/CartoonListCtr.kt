/*
 * Controls a card that lists cartoon videos. On construction it adds a CartoonListInfoView to the
 * root view, fills it with a title adapter, one item adapter per cartoon and a trailing
 * placeholder, and registers with EventBus. Item clicks arrive with the cartoon as the view tag,
 * and the clicked cartoon is kept so an activity result can retry the same jump. Data updates
 * patch the existing adapters in place. onDestroy must be called so the controller is unregistered
 * from EventBus.
 */
package com.alvevel.reading.overseas.card.controller

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.PlaceholderDataAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.cartoon.CartoonMemberAdHelper
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.adapter.CartoonItemAdapter
import com.alvevel.reading.overseas.card.adapter.CartoonTitleAdapter
import com.alvevel.reading.overseas.card.adapter.CartoonTitleAdapterV2
import com.alvevel.reading.overseas.card.model.CardCartoon
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.CartoonListInfoView
import com.obvalia.data.UMAnalyticsHelper
import de.greenrobot.event.EventBus
import util.ScreenUtils
import app.util.TypedValue2
import app.download.DownloadTask2
import app.study.callback.ServiceRegistry
import com.alvevel.business.service.profile.IReadProfileService

class CartoonListCtr(activity: BaseActivity, rootView: ViewGroup, moduleData: CardModuleData)
    : BaseCardCtr(activity, rootView, moduleData), View.OnClickListener {

    /**
     * Index 0 always holds the title adapter and the last entry the placeholder; onDataUpdate
     * relies on item i sitting at i + 1.
     */
    var adapterList: MutableList<RecyclerDataAdapter<*>> = ArrayList()
    var cartoonListView = CartoonListInfoView(activity.baseContext)
    var isDataV2 = false
    /**
     * Set once the list has been seen in onScrollIdle and never reset, so the show event is sent
     * at most once per controller.
     */
    var cartoonShowReported = false
    var cartoonData: CardCartoon?=null


    var readProfileService: IReadProfileService
    init {
        readProfileService = ServiceRegistry.getObject("/profile/user") as IReadProfileService
        rootView.addView(cartoonListView)
        // Must be set before parseData, which picks the title adapter type and the item style from
        // it.
        isDataV2 = moduleData.moduletype == 9L
        parseData()
        EventBus.getDefault().register(this)
    }

    private fun getDataIndex(cartoon: CardCartoon): Int {
        var index = 0
        moduleData.info?.listcartoontv?.forEach {
            // The counter is incremented before the comparison, so the result is 1-based: the
            // first cartoon gives 1. The match uses equals, and the result is -1 when the cartoon
            // is absent or the list is null.
            index ++
            if (it == cartoon) {
                return index
            }
        }
        return -1
    }

    private fun jumpToCartoon(cartoon: CardCartoon?) {
        cartoon?.let {
            // Copies the cartoon's fields into a DownloadTask2, which is passed with the album id
            // to CartoonMemberAdHelper.tryShowMemberAd; a null cartoon does nothing.
            val task = DownloadTask2().apply {
                setTaskId(cartoon.tvid)
                setFilePath(cartoon.url)
                setErrorMessage(cartoon.playtimestr)
                setFileName(cartoon.cover)
                setSize(cartoon.duration)
                setFinished(cartoon.islock)
            }
            CartoonMemberAdHelper.tryShowMemberAd(activity, cartoon.albumid,task, 19)
        }
    }

    override fun onClick(view: View?) {
        val cartoon = view?.getTag()
        if (cartoon is CardCartoon) {
            val index = getDataIndex(cartoon)
            report("click_cartoon_video", cartoon.tvid, index)
            // The extra VIP report goes out only for a locked video, a non-VIP user and a video
            // whose ad has not been marked shown.
            if (cartoon.islock && !readProfileService.isVip() && !CartoonMemberAdHelper.isAdShown(cartoon.tvid)) {
                report("click_vip_videos", cartoon.tvid, index)
            }
            cartoonData = cartoon
            jumpToCartoon(cartoon)
        }
    }

    private fun parseData() {
        if (isDataV2) {
            adapterList.add(CartoonTitleAdapterV2(moduleData.title, activity, this))
            cartoonListView.setMarginTitle(activity.resources.getDimensionPixelOffset(R.dimen.dp_12))
        } else {
            adapterList.add(CartoonTitleAdapter(moduleData.title, activity))
        }

        moduleData.info?.listcartoontv?.let {
            it.forEach {
                adapterList.add(CartoonItemAdapter(it, activity, this, isDataV2, this))
            }
        }

        adapterList.add(PlaceholderDataAdapter(ScreenUtils.getShorterSide(activity.baseContext),
                cn.cydevex.util.DeviceUtils.dpToPx(24f, activity.baseContext), R.color.translucent, 2))

        cartoonListView.setDataList(adapterList)
    }

    /**
     * Built anew on each read, so report can add its keys without carrying them into later events.
     */
    val reportMap: MutableMap<String, String>
    get() {
        val profileUser = ServiceRegistry.getObject("/profile/user") as IReadProfileService
        return HashMap<String, String>().apply {
            put("abplan", moduleData.adPlan)
            put("user_vip_tag", profileUser.isVip().toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK with request code 1236 marks the last clicked cartoon as ad-shown,
        // redraws the list and retries the jump; if nothing was clicked before, nothing happens.
        if (resultCode == Activity.RESULT_OK && requestCode == 1236) {
            cartoonData?.let {
                CartoonMemberAdHelper.markAdShown(it.tvid)
                cartoonListView.adapter.notifyDataSetChanged()
                jumpToCartoon(cartoonData)
            }
        }
    }

    override fun onDataUpdate(data: CardModuleData) {
        super.onDataUpdate(data)
        try {
            var changed = false
            var index = 0
            if (!TextUtils.equals(data.title, moduleData.title)) {
                if (adapterList[0] is CartoonTitleAdapter) {
                    (adapterList[0] as CartoonTitleAdapter).title = data.title
                    changed = true
                } else if (adapterList[0] is CartoonTitleAdapterV2) {
                    (adapterList[0] as CartoonTitleAdapterV2).title = data.title
                    changed = true
                }
            }
            data.info!!.listcartoontv!!.forEach {
                // New item i maps to adapterList[i + 1]. With 3 old items the list is title, 3
                // items, placeholder, so a fourth new item lands on the placeholder and is
                // skipped; any index past the end is skipped too, because getOrNull returns null.
                val adapter = adapterList.getOrNull(index + 1)
                if (adapter is CartoonItemAdapter) {
                    // Compared by equals with the stored item at the same position; only items
                    // that differ are rebound.
                    if (it != moduleData.info!!.listcartoontv!!.get(index)) {
                        adapter.setData(it)
                        changed = true
                    }
                }
                index++
            }
            // moduleData is replaced only when something changed. Any exception, such as a null
            // list, is printed and the current data is kept.
            if (changed) {
                cartoonListView.adapter.notifyDataSetChanged()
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
        // Only pay-success and ad-reward events redraw the list; the adapters are not rebuilt.
        if (event.type == PbbVipEvent.PaySuccess || event.type == PbbVipEvent.AdsReward) {
            cartoonListView.adapter.notifyDataSetChanged()
        }
    }

    override fun onScrollIdle(scrollView: NestedScrollView) {
        super.onScrollIdle(scrollView)
        // The list counts as seen once its top lies more than 20 px above the scroll view's bottom
        // in window coordinates. A scroll view at y 100 with height 1000 has its bottom at 1100: a
        // list top at 1090 gives 10 and is not reported, while one at 1000 gives 100 and is.
        val scrollInWindow = IntArray(2)
        scrollView.getLocationInWindow(scrollInWindow)
        val listInWindow = IntArray(2)
        cartoonListView.getLocationInWindow(listInWindow)
        if (20 < scrollInWindow[1] + scrollView.height - listInWindow[1]
                && !cartoonShowReported) {
            cartoonShowReported = true
            UMAnalyticsHelper.reportEvent("new_main_page", "show_catoon_video")
        }
    }

    fun report(tag: String, videoId: Long, showIndex: Int) {
        val reportMap: MutableMap<String, String> = reportMap
        // showIndex is the 1-based position from getDataIndex, or -1.
        reportMap["video_id"] = videoId.toString()
        reportMap["ele_order"] = showIndex.toString()
        UMAnalyticsHelper.reportEvent(activity, "new_main_page", tag, reportMap)
    }
}
