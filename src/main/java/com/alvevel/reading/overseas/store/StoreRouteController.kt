/*
 * Connects the store screen to server requests, analytics, routing and EventBus events on behalf
 * of a StoreViewModel. start and stop register and unregister with EventBus, and a flag keeps
 * repeated calls balanced. refreshData posts to the server and hands the response or error to the
 * view model. Item callbacks map UI items back to source items through viewModel.itemAt. Shown
 * reports are deduplicated per loaded data set. The EventBus handler reacts to payment success and
 * new-user login.
 */
package com.alvevel.reading.overseas.store

import android.app.Activity
import android.widget.ImageView

import cn.cydevex.ui.widget.XCProgressHUD

import com.alvevel.business.app.AppComponent
import com.alvevel.business.app.BaseEventType
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.business.web.PbbWebViewActivity
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.reading.overseas.store.helper.StoreReportHelper
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util

import de.greenrobot.event.EventBus

import event.ImageMessageTask

import report.PageReporter

import router.Router

import org.json.JSONObject

internal class StoreRouteController(
    private val activity: Activity?,
    private val viewModel: StoreViewModel,
) {
    /**
     * True only between a register and its matching unregister. It lets start and stop be called
     * any number of times.
     */
    private var registered = false
    /**
     * Holds (parentIndex, childIndex) positions already reported as shown. It is emptied before
     * each successful response is submitted, so the same positions are reported again for new
     * data.
     */
    private val reportedItems = mutableSetOf<Pair<Int, Int>>()

    fun start() {
        if (!registered) {
            EventBus.getDefault().register(this)
            registered = true
        }
    }

    fun stop() {
        if (registered) {
            EventBus.getDefault().unregister(this)
            registered = false
        }
    }

    fun resume() {
        PageReporter.report(
            activity,
            1,
            "",
            "10.2_A1030139_page.2_Default_area.2_A1030140_ele"
        )
        UMAnalyticsHelper.reportEvent("课程_首页", "页面进入")
    }

    /**
     * Marks loading and shows the HUD. On success it submits the data; on failure it passes the
     * server's message to setError. The HUD is dismissed in both cases.
     */
    fun refreshData() {
        viewModel.setLoading(true)
        XCProgressHUD.show(activity)
        ServerHelper.post(
            activity,
            "/ugc/daltenix/store/tab/list",
            JSONObject().put(
                "store_tab_version",
                "v2"
            )
        ) { task ->
            if (task.m_result._succ) {
                // An exception while clearing or submitting is printed and not rethrown, so the
                // dismiss below still runs.
                runCatching {
                    reportedItems.clear()
                    viewModel.submitResponse(task.m_result._data)
                }.onFailure(Throwable::printStackTrace)
            } else {
                viewModel.setError(task.m_result.errMsg())
            }
            XCProgressHUD.dismiss(activity)
        }
    }

    fun loadImage(imageView: ImageView, url: String?) {
        // Cleared first so a reused ImageView shows nothing, rather than its previous image, when
        // url is null or blank, for example "".
        imageView.setImageDrawable(null)
        if (!url.isNullOrBlank()) {
            AppComponent.get().imageLoader.displayImage(url, imageView)
        }
    }

    fun onItemShown(item: StoreItemUiState) {
        // Nothing is reported when there is no Activity or the indices no longer map to a source
        // item.
        val requestActivity = activity ?: return
        val sourceItem = viewModel.itemAt(
            parentIndex = item.parentIndex,
            childIndex = item.childIndex
        ) ?: return
        // Each item position is reported as shown only once per loaded data set
        if (reportedItems.add(item.parentIndex to item.childIndex)) {
            StoreReportHelper.reoportItemShow(
                sourceItem,
                requestActivity,
                item.parentIndex,
                item.childIndex
            )
        }
    }

    fun onItemClick(item: StoreItemUiState) {
        // Same lookup as onItemShown, but every click opens the item's route and is reported, with
        // no deduplication.
        val requestActivity = activity ?: return
        val sourceItem = viewModel.itemAt(
            parentIndex = item.parentIndex,
            childIndex = item.childIndex
        ) ?: return
        Router.getInstance().open(activity, sourceItem.button_route)
        StoreReportHelper.reoportItemClick(
            sourceItem,
            requestActivity,
            item.parentIndex,
            item.childIndex
        )
    }

    /**
     * Under the EventBus naming convention, this is delivered on the main thread. Null messages
     * and other event types are ignored.
     */
    fun onEventMainThread(msg: ImageMessageTask?) {
        msg?.let {
            when (it.eventType) {
                PbbVipEvent.PaySuccess -> {
                    // Returns early when the payload is not a PbbVipPay or applyPurchase gives no
                    // result.
                    val pay = it.data as? PbbVipPay ?: return
                    val result = viewModel.applyPurchase(pay) ?: return
                    // The package page is closed and the close is reported with the commodity id
                    // and channel only when the result asks for it.
                    if (result.closePackagePage) {
                        closePkgPurPage()
                        PageReporter.report(
                            activity,
                            2,
                            Util.getJsonString("commodity_id", result.packageId, "channel", "29"),
                            "10.2_A1030139_page.2_Default_area.2_A1120096_ele"
                        )
                    }
                }

                BaseEventType.kNewUserLogin -> {
                    // A new login reloads the store so the data matches the new user.
                    refreshData()
                }
            }
        }
    }

    private fun closePkgPurPage() {
        // Runs 600 ms later on the Activity's decor view and does nothing if the Activity or its
        // window is missing. It closes the top Activity only when it is a PbbWebViewActivity and
        // prints any exception.
        activity?.window?.decorView?.postDelayed({
            runCatching {
                val topActivity = FcmPushHelper.getInstance().currentActivity
                if (topActivity is PbbWebViewActivity) {
                    topActivity.closePage()
                }
            }.onFailure { it.printStackTrace() }
        }, 600)
    }
}
