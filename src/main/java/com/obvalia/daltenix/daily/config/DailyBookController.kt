/*
 * Routes taps on daily-plan book items, posts level unlock requests, and reacts to payment and
 * ad-reward events for a paged recycler view. The constructor registers with the default EventBus,
 * so unregisterEvents must be called to release this controller. onClick records the tapped
 * adapter in clickedAdapter. A locked tap also stores it in rewardAdapter and opens the member
 * center. An unlocked tap opens a dialog route with the book serialized to JSON. When an ad reward
 * later arrives for that stored book, the controller posts an unlock, clears the lock locally and
 * rebinds the row.
 */
package com.obvalia.daltenix.daily.config

import android.content.Intent
import android.net.Uri
import android.view.View
import app.analytics.Analytics
import app.log.RouteParams
import app.network2.NetTask
import app.daltenix.ad.RewardAdHelper
import router.Router
import com.alvevel.business.app.BaseActivity
import app.network.ApiClient
import app.service.payment.PaymentEvent
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import app.study.callback.ServiceRegistry
import com.alvevel.business.service.profile.IReadProfileService
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.vip.model.PbbAdsReward
import com.google.gson.Gson
import com.obvalia.daltenix.daily.adapter.DailyItemAdapter
import com.obvalia.daltenix.model.DailyBookInfo
import com.obvalia.daltenix.model.DailyDataEnt
import app.util.TypedValue2
import de.greenrobot.event.EventBus
import org.json.JSONObject
import java.util.LinkedHashMap

class DailyBookController(private val activity: BaseActivity, private val recyclerView:  PageOffsetRefreshRecyclerView) : View.OnClickListener{

    /**
     * Set on every tap. Read hasClickedAdapter first, because reading this before any tap throws.
     */
    lateinit var clickedAdapter: DailyItemAdapter
    /**
     * Set only by a locked tap. An AdsReward event before that makes the lateinit read throw, and
     * the handler's catch absorbs it.
     */
    lateinit var rewardAdapter: DailyItemAdapter
    private val profileService = ServiceRegistry.getObject("/profile/user") as IReadProfileService
    private val gson = Gson()

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * The response is not inspected. The local lock is cleared in onEventMainThread regardless of
     * what the server returns.
     */
    class UnlockCallback : NetTask.TaskCallback {
        override fun onTaskFinish(task: NetTask?) {

        }
    }


    lateinit var dailyData: DailyDataEnt

    /**
     * If no fragment has this tag, the !! throws, the catch logs the exception, and nothing is
     * removed.
     */
    fun dismissBookListDialog() {
        try {
            val bookListDialog = activity.supportFragmentManager.findFragmentByTag(
                "BookListDialogFragment")
            val fragmentTransaction = activity.supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(bookListDialog!!)
            fragmentTransaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hasClickedAdapter(): Boolean {
        return ::clickedAdapter.isInitialized
    }

    /**
     * VIP overrides everything. Otherwise only lock == 1 counts as locked, and any other value,
     * including 0 after setLock(0), is unlocked.
     */
    fun isLocked(bookInfo: DailyBookInfo): Boolean {
        if (profileService.isVip()) {
            return false
        }

        return bookInfo.lock == 1
    }

    /**
     * The result goes to the dialog fragment only if one is attached under this tag; otherwise it
     * is dropped.
     */
    fun onDialogActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        activity.supportFragmentManager.findFragmentByTag(
            "BookListDialogFragment"
        )?.onActivityResult(requestCode, resultCode, data)
    }

    fun unregisterEvents() {
        EventBus.getDefault().unregister(this)
    }

    override fun onClick(v: View) {
        // The tapped view's tag must hold its DailyItemAdapter, or this cast throws.
        val adapter = v.tag as DailyItemAdapter
        val bookInfo = adapter.data
        this.clickedAdapter = adapter

        if (isLocked(bookInfo)) {
            this.rewardAdapter = adapter
            val params = RewardAdHelper.RewardAdParams()
            params.bookId = bookInfo.bookid

            val b64Str = Uri.encode(JsonConvertUtils.toJson(params))

            Router.getInstance().openUrl(
                activity, "/daltenix/membercenter?request_code=1235&showAd=true&adData=$b64Str&adUnitID="
                        + RewardAdHelper.getRewardVideoAdUnitId() + "&adType=0&adTypeId=${bookInfo.bookid}&channel=17"
            )

            Analytics.onEvent("Study_plan", "点击上锁绘本")
        } else {
            val params = LinkedHashMap<String, Any>()
            val bookInfoStr = gson.toJson(adapter.data)
            params["dailyBookInfo"] = bookInfoStr
            Router.getInstance().openRoute(activity, "/daily/book/dialog", RouteParams(params))

            Analytics.onEvent("Study_plan", "点击已解锁绘本")
        }

        // Logged on every tap, in addition to the branch-specific event above.
        Analytics.onEvent("Study_plan", "点击绘本")
    }

    /**
     * The book is identified to the server by level and sequence, not by bookid.
     */
    fun unlockBook(dailyBookInfo : DailyBookInfo) {
        val result = JSONObject()
        result.put("changebreath", true)
        result.put("level", dailyBookInfo.level)
        result.put("sequence", dailyBookInfo.sequence)

        ApiClient.postWithTag(activity, "/ugc/daltenix/perusal/level/unlock", result, UnlockCallback())
    }

    /**
     * greenrobot EventBus delivers on the main thread to methods named onEventMainThread. The
     * event types are matched by reference, and any other type is ignored.
     */
    fun onEventMainThread(event: TypedValue2) {
        try {
            if (event.type === PaymentEvent.PaySuccess) {
                recyclerView.refresh()
                return
            }
            if (event.type !== PaymentEvent.AdsReward) {
                return
            }
            val bookInfo = rewardAdapter.data
            val adsReward = event.value as PbbAdsReward
            // The unlock applies only when the reward type is 0 and its typeId equals the stored
            // book's id. For example, a reward for book 42 unlocks nothing while rewardAdapter
            // holds book 41.
            if (adsReward.type == 0 && adsReward.typeId.toLong() == rewardAdapter.data.bookid) {
                unlockBook(bookInfo)
                // Clearing the lock locally makes the next tap take the unlocked branch.
                // refreshItem then rebinds the row so its lock badge updates.
                rewardAdapter.data.setLock(0)
                recyclerView.refreshItem(rewardAdapter.getPosition())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
