/*
 * Shows a paged grid of picture books for one difficulty level, with a level card above the first
 * page. initViews reads the difficulty from the launch intent, registers the activity as the
 * grid's page loader and calls refresh, which leads to onPageOffsetDataAcquire. That method posts
 * a request for 18 items from the given offset and turns the reply into one adapter per book.
 * While showHeader is true it puts the card and a padding adapter first. VIP events from the bus
 * either restore the header and reload after a purchase, or clear the VIP flag on one book after
 * an ad reward.
 */
package com.obvalia.daltenix.daily

import android.app.Activity
import android.content.Intent
import android.view.View
import app.ids.LayoutIds
import app.ids.StringIds
import app.study.callback.ServiceRegistry
import app.config.VipService
import app.util.DoubleTapListener
import app.util.TypedValue2
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbAdsReward
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.daltenix.model.PicBookLevelEnt
import daltenix.daily.adapter.LevelCardAdapter
import daltenix.daily.adapter.LevelPicBookAdapter
import daltenix.daily.adapter.PaddingAdapter
import router.Router
import org.json.JSONObject
import viewholders.LevelHolder

/**
 * 等级绘本列表
 */
class LevelBookListActivity : BaseActivity(), PageOffsetRefreshRecyclerView.OnPageOffsetDataAcquireListener {
    /**
     * True until the header adapters have been added once. PaySuccess sets it back to true so that
     * the next refresh rebuilds the card.
     */
    private var showHeader = true
    /**
     * Falls back to 1 when the intent has no difficulty extra. The value is sent unchanged in
     * every list request.
     */
    private var difficulty = 1
    companion object {
        /**
         * Intent extra key shared by start and initViews.
         */
        val ARG_DIFFICULTY = "difficulty"

        /**
         * Opens the screen from the caller without intent flags. initViews later reads the
         * difficulty back from the extra.
         */
        fun start(activity: Activity, difficulty: Int) {
            val intent = Intent(activity, LevelBookListActivity::class.java)
            intent.putExtra(ARG_DIFFICULTY, difficulty)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return LayoutIds.levelBookList
    }

    override fun getViews() {
        StatusBarUtils.applyStatusBarPadding(this, binding.navigationBar)
        DoubleTapListener.create().attachTo(binding.titleText)
        // The cast throws ClassCastException if the object registered under this path is not a
        // VipService.
        val profileService = ServiceRegistry.getObject("/profile/user") as VipService
        // The title text works as a subscribe button. It is visible only to non-VIP users and is
        // hidden again on PaySuccess.
        if (!profileService.isVip) {
            binding.titleText.visibility = View.VISIBLE
        } else {
            binding.titleText.visibility = View.GONE
        }
        binding.titleText.setOnClickListener {
            UMAnalyticsHelper.reportEvent("Level_details", "点击底部订阅VIP按钮")
            Router.getInstance()
                .open(this, "/daltenix/membercenter?channel=15")
        }
        binding.navigationBar.setOnLeftClick {
            finish()
        }
    }

    override fun initViews() {
        difficulty = intent.getIntExtra(ARG_DIFFICULTY, 1)
        binding.navigationBar.setTitle(getString(StringIds.levelBookTitle))
        // The listener must be set before refresh(), because refresh asks this listener for the
        // first page.
        binding.levelGrid.setOnPageOffsetDataAcquireListener(this)
        binding.levelGrid.refresh()
        // The HUD stays up until the first request's callback dismisses it.
        XCProgressHUD.show(this)
    }

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {

    }

    // A new holder over the root view on every access
    val binding: LevelHolder
        get() = LevelHolder(mRootView)

    /**
     * 监听VIP
     */
    override fun onEventMainThread(event: TypedValue2) {
        try {
            val type = event.type
            if (type == PbbVipEvent.PaySuccess) {//会员购买成功
                binding.titleText.visibility = View.GONE
                // The header flag is reset before refresh so that the reloaded first page includes
                // the level card again.
                setShowHeader(true)
                binding.levelGrid.refresh()
            } else if (type == PbbVipEvent.AdsReward) {//广告
                // The cast throws for any other value type. The catch below only prints the stack
                // trace.
                val adsReward = event.value as PbbAdsReward
                unlockBookFromReward(adsReward)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPageOffsetDataAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {
        val json = JSONObject()
        json.put("filter", 0)
        json.put("difficulty", difficulty)
        json.put("version", 1)
        // Page size. The next offset comes from the server's reply through onLoadSuccess, not from
        // this limit.
        json.put("limit", 18)
        json.put("offset", offset)
        ServerHelper.post(
            this,
            "/ugc/daltenix/level/list",
            json,
            object : HttpTask.Listener {
                override fun onTaskFinish(task: HttpTask?) {
                    task?.let { httpTask ->
                        if (httpTask.m_result._succ) {
                            // ent holds the page of books and ext holds the level card. Both are
                            // parsed as PicBookLevelEnt, and the card is copied onto ent.
                            val entStr = httpTask.m_result._data.get("ent")
                            val extStr = httpTask.m_result._data.get("ext")
                            val ent = JsonConvertUtils.fromJson(
                                entStr.toString(),
                                PicBookLevelEnt::class.java
                            )
                            val extEnt = JsonConvertUtils.fromJson(
                                extStr.toString(),
                                PicBookLevelEnt::class.java
                            )
                            ent.levelcard = extEnt.levelcard
                            // Passes the next offset and the has-more flag to the grid before the
                            // items are set.
                            binding.levelGrid.onLoadSuccess(ent.getOffset(), ent.isMore())
                            val dataSet = mutableListOf<RecyclerDataAdapter<*>>()
                            // Example: the first page after launch gives the card, the padding and
                            // then one adapter per book. Later pages give only book adapters.
                            if (isShowHeader()) {
                                dataSet.add(LevelCardAdapter(ent.levelcard))
                                dataSet.add(PaddingAdapter())
                                setShowHeader(false)
                            }
                            // If items is null, only the header adapters (or nothing) are passed
                            // to setItems.
                            ent.items?.let {
                                for (item in it) {
                                    dataSet.add(
                                        LevelPicBookAdapter(
                                            item,
                                            this@LevelBookListActivity
                                        )
                                    )
                                }
                            }
                            binding.levelGrid.setItems(dataSet)
                        }
                    }
                    // Also runs when the request failed or the task is null, so the HUD is
                    // dismissed after every reply.
                    XCProgressHUD.dismiss(this@LevelBookListActivity)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        UMAnalyticsHelper.reportEvent("Level_details", "等级页曝光")
    }

    fun isShowHeader(): Boolean {
        return showHeader
    }

    fun setShowHeader(showHeader: Boolean) {
        this.showHeader = showHeader
    }

    /**
     * 广告解锁
     */
    fun unlockBookFromReward(rewardAdsReward: PbbAdsReward) {
        // Throws if the grid has no data list yet.
        val recyclerAdapters = binding.levelGrid.dataList!!
        for (i in recyclerAdapters.indices) {
            if (recyclerAdapters[i] is LevelPicBookAdapter) {
                // Only reward type 0 unlocks a book. Its typeId is compared with each book's id.
                if (rewardAdsReward.type == 0) {
                    val typeId = rewardAdsReward.typeId.toLong()
                    if (typeId == (recyclerAdapters[i] as LevelPicBookAdapter).bookInfo.bookid) {
                        (recyclerAdapters[i] as LevelPicBookAdapter).bookInfo.setIsvip(false)
                        binding.levelGrid.notifyItemChanged(i)
                        // Stops at the first matching book, so any later adapter with the same id
                        // keeps its VIP flag.
                        break
                    }
                }
            }
        }
    }
}
