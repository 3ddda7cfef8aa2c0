/*
 * Handles taps on daily-plan book items and keeps them in step with VIP events. The constructor
 * looks up the profile VipService and registers on the default EventBus, so the owner must call
 * unregisterEvents when it is done. onClick reads the DailyBookAdapter stored in the view's tag. A
 * locked book tapped by a non-VIP user opens the member center with ad parameters and is
 * remembered as rewardAdapter. Any other book opens the book dialog route with its data as JSON.
 * onEventMainThread refreshes the list after a purchase. After a matching ad reward it unlocks the
 * book on the server, clears the local lock and redraws that row.
 */
package com.obvalia.daltenix.daily.controller

import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import app.study.callback.ServiceRegistry
import app.config.VipService
import app.util.TypedValue2
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbAdsReward
import com.google.gson.Gson
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import com.obvalia.network.HttpTask
import com.obvalia.daltenix.learn.controller.DalteNixAds
import com.obvalia.daltenix.model.DailyBookInfo
import com.obvalia.daltenix.model.DailyDataEnt
import daltenix.daily.adapter.DailyBookAdapter
import de.greenrobot.event.EventBus
import router.Router
import org.json.JSONException
import org.json.JSONObject

/**
 * 每日计划绘本列表点击回调
 */
class DailyItemCtr(private val activity: BaseActivity, private val recyclerView: PageOffsetRefreshRecyclerView) :View.OnClickListener {
    /**
     * Set on every click. hasClickedAdapter tells callers whether any tap has happened yet.
     */
    lateinit var clickedAdapter: DailyBookAdapter
    /**
     * Set only by taps that needed an unlock. Incoming ad rewards are compared against this book.
     */
    lateinit var rewardAdapter: DailyBookAdapter

    lateinit var dailyData: DailyDataEnt

    override fun onClick(v: View) {
        // The view's tag must be a DailyBookAdapter, or this line throws ClassCastException.
        val adapter = v.tag as DailyBookAdapter
        val dailyBookInfo = adapter.data
        clickedAdapter = adapter
        if (needsUnlock(dailyBookInfo)) {
            rewardAdapter = adapter
            // Uri.encode keeps the book JSON from breaking the query string. The parameters
            // adType=0 and adTypeId=bookid match the type 0 and typeId checks in
            // onEventMainThread.
            val mBook = DalteNixAds.BookRef()
            mBook.bookId = dailyBookInfo.bookid
            val mBookJson = JsonConvertUtils.toJson(mBook)
            Router.getInstance()
                .open(
                    activity,
                    "/daltenix/membercenter?request_code=1235&showAd=true&adData="
                            + Uri.encode(mBookJson) + "&adUnitID=" + DalteNixAds.getSecondAdUnitId() + "&adType=0&adTypeId=" + dailyBookInfo.bookid + "&channel=17"
                )
            UMAnalyticsHelper.reportEvent(activity, "Study_plan", "点击上锁绘本")
        } else {
            // The whole DailyBookInfo is passed as a Gson JSON string under the key dailyBookInfo.
            val integerMap = mutableMapOf<String, String>()
            val dailyBookInfoJson = gson.toJson(adapter.data)
            integerMap["dailyBookInfo"] = dailyBookInfoJson
            Router.getInstance()
                .open(activity, "/daily/book/dialog", JsonMap(integerMap))
            UMAnalyticsHelper.reportEvent(activity, "Study_plan", "点击已解锁绘本")
        }
        // Reported for both branches, after the event specific to each branch.
        UMAnalyticsHelper.reportEvent(activity, "Study_plan", "点击绘本")
    }

    /**
     * 判断是否需要解锁
     */
    fun needsUnlock(dailyBookInfo: DailyBookInfo): Boolean {
        // VIP users never need to unlock. For other users only lock == 1 counts as locked, so any
        // other value opens the book.
        if (profileService.isVip) {
            return false
        }
        return dailyBookInfo.lock == 1
    }

    /**
     * VIP与广告监听
     */
    fun onEventMainThread(event: TypedValue2) {
        try {
            if (event.type == PbbVipEvent.PaySuccess) {
                //刷新当前页面
                recyclerView.refresh()
            } else if (event.type == PbbVipEvent.AdsReward && rewardAdapter != null) {
                val adsReward = event.value as PbbAdsReward
                if (adsReward.type == 0) {
                    val typeId = adsReward.getTypeId()
                    // Example: a typeId of 42 unlocks the book only when the remembered book's
                    // bookid is 42L.
                    if (typeId.toLong() == rewardAdapter.data.getBookid()) {
                        // The server call ignores its reply, and the local lock is cleared right
                        // away whatever the result.
                        unlockBook(rewardAdapter.data)
                        rewardAdapter.data.setLock(0)
                        // Redraws only the remembered row, found by its adapter position.
                        recyclerView.notifyItemChanged(rewardAdapter.position)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hasClickedAdapter(): Boolean {
        // Checks initialization first, so callers can read clickedAdapter without it throwing.
        return this::clickedAdapter.isInitialized
    }

    fun dismissBookDialog() {
        try {
            val dialog =
                activity.supportFragmentManager.findFragmentByTag("BookListDialogFragment")
            if (dialog is DialogFragment) {
                // Allowing state loss lets this run after onSaveInstanceState without throwing.
                dialog.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 解锁绘本
     */
    @Throws(JSONException::class)
    fun unlockBook(dailyBookInfo: DailyBookInfo) {
        // The unlock request identifies the book by its level and sequence, not by bookid.
        val json = JSONObject()
        json.put("changebreath", true)
        json.put("level",dailyBookInfo.getLevel())
        json.put("sequence",dailyBookInfo.getSequence())
        ServerHelper.post(activity, "/ugc/daltenix/perusal/level/unlock", json,
            object : HttpTask.Listener {
                override fun onTaskFinish(task: HttpTask?) {
                }
            })
    }

    /**
     * Must be paired with the registration in init. Until then the default bus keeps a reference
     * to this controller and its activity.
     */
    fun unregisterEvents() {
        EventBus.getDefault().unregister(this)
    }

    private val profileService: VipService
    private val gson = Gson()

    init {
        profileService = ServiceRegistry.getObject("/profile/user") as VipService
        // Registration happens in the constructor, so each instance receives bus events as soon as
        // it is created.
        EventBus.getDefault().register(this)
    }
}
