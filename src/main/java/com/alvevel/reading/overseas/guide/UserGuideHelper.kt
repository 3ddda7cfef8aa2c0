/*
 * Requests onboarding guide data from the server and shows one of two overlay views for its main
 * book. dataObtain posts the request and fills guideData and isGuideEnable from the response.
 * showGuideView sends a Message with the Activity and a view selector to a main-looper handler.
 * The response may arrive later than that message, so while guideData is uninitialized the handler
 * re-posts it every 200 ms until tryCount runs out, then reports an error, dismisses the guide and
 * saves the shown flag. All state lives on this object and tryCount is never reset, so the retry
 * budget is shared by every call.
 */
package com.alvevel.reading.overseas.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import app.util.AppContextHolder
import app.util.Logger2
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.widget.GuidePageHelper
import com.alvevel.reading.overseas.guide.model.GuideBookEnt
import com.alvevel.reading.overseas.guide.view.GuideMainPageView
import com.alvevel.reading.overseas.guide.view.GuidePageSmallPkgView
import com.obvalia.data.UMAnalyticsHelper

/*
本类功能：
1、从服务器请求引导数据
2、根据不同的参数显示不同的引导界面
 */
@SuppressLint("StaticFieldLeak")
object UserGuideHelper {

    /**
     * dataObtain sets this to false when the response is unusable or fails, and the handler then
     * dismisses the guide instead of showing it.
     */
    var isGuideEnable = true

    /**
     * Decremented once for each handled message that finds no data. Starting at 5 it goes 4, 3, 2
     * and 1 with a re-post each time, then reaches 0 and gives up about 800 ms after the first
     * attempt.
     */
    var tryCount = 5

    /**
     * Bound to the main looper, so overlay views are built and shown on the UI thread.
     */
    var handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            Logger2.debug("=" + tryCount + "=showGuideView " + isDataInit() + "==" + isGuideEnable + "==")
            if (!isDataInit()) {
                tryCount--
                if (tryCount > 0) {
                    tryMseeage(msg)
                } else {
                    // 错误上报 ab-error
                    UMAnalyticsHelper.reportEvent("MainBookGuideAB", "ABError")

                    // 多次尝试都失败，关闭弹窗，设置排重过
                    GuidePageHelper.dismissGuide()
                    GuidePageHelper.saveShowedFlag()
                }
                return
            }
            if (isGuideEnable) {
                val activity = msg.obj as Activity
                // A what of 1 selects GuideMainPageView and any other value selects
                // GuidePageSmallPkgView. Both views receive the main book's cover URL and id.
                if (msg.what == 1) {
                    val pageView = GuideMainPageView(activity)
                    pageView.setBookInfo(guideData.main_book.cover_url, guideData.main_book.book_id)
                    GuidePageHelper.showOverlay(activity, pageView)
                } else {
                    val pageView = GuidePageSmallPkgView(activity)
                    pageView.setBookInfo(guideData.main_book.cover_url, guideData.main_book.book_id)
                    GuidePageHelper.showOverlay(activity, pageView)
                }
            } else {
                // 隐藏组件,关闭dialog就可以
                GuidePageHelper.dismissGuide()
                GuidePageHelper.saveShowedFlag()
            }
        }
    }

    /**
     * The handler treats initialization, not content, as the sign that a response was handled. The
     * failure paths therefore assign an empty GuideBookEnt so that waiting ends.
     */
    lateinit var guideData: GuideBookEnt

    private fun isDataInit(): Boolean {
        return this::guideData.isInitialized
    }

    private fun tryMseeage(message: Message) {
        // A new Message is built because the one being handled is recycled by the Looper once
        // handleMessage returns.
        val msg = Message.obtain()
        msg.obj = message.obj
        msg.what = message.what
        handler.sendMessageDelayed(msg, 200)
    }

    fun dataObtain() {
        // No request is made when the guide is not needed.
        if (!GuidePageHelper.isNeedGuide()) {
            return
        }
        ServerHelper.post(this, "/ugc/daltenix/homepage/guidance/get", null) { task ->
            try {
                val result = task.m_result
                if (result._succ) {
                    val jsonObject = result._data.getJSONObject("ent")
                    guideData = JsonConvertUtils.fromJson(jsonObject.toString(), GuideBookEnt::class.java)
                    // Only a main book with a positive id keeps the guide enabled, so a book_id of
                    // 0 disables it and is reported.
                    if (guideData != null && guideData.main_book != null && guideData.main_book.book_id > 0) {
                        return@post
                    }
                    // 功能禁用
                    isGuideEnable = false
                    // 错误上报 ab-error
                    var msg = guideData.main_book_err_msg
                    // A missing error message is reported as "nil", so errorMsg is always present
                    // in the event.
                    if (TextUtils.isEmpty(msg)) {
                        msg = "nil"
                    }
                    val map: MutableMap<String, String> = LinkedHashMap()
                    // bookId is added only when main_book exists; a main book with id 0 reports
                    // "0".
                    if (guideData.main_book != null) {
                        map["bookId"] = guideData.main_book.book_id.toString()
                    }
                    map["errorMsg"] = msg
                    UMAnalyticsHelper.reportEvent(
                        AppContextHolder.getAppContext(), "MainBookGuideAB", "ABError",
                        map
                    )
                } else {
                    // 服务器执行不合法
                    guideData = GuideBookEnt()
                    // 功能禁用
                    isGuideEnable = false
                    // 错误上报 ab-error
                    UMAnalyticsHelper.reportEvent("MainBookGuideAB", "ABError")
                }
            } catch (e: Exception) {
                // Any exception, including a JSON parse failure, is handled like a failed server
                // result.
                e.printStackTrace()
                // 服务器执行不合法
                guideData = GuideBookEnt()
                // 功能禁用
                isGuideEnable = false
                // 错误上报 ab-error
                UMAnalyticsHelper.reportEvent("MainBookGuideAB", "ABError")
            }
        }
    }

    fun showGuideView(activity: Activity, what: Int) {
        Logger2.debug("==showGuideView " + isDataInit() + "==" + isGuideEnable + "==")
        // 不需要引导时不展示
        if (!GuidePageHelper.isNeedGuide()) {
            return
        }
        val message = Message.obtain()
        message.obj = activity;
        message.what = what
        // The message is sent without delay, and the handler decides whether to show the guide,
        // wait for data or dismiss.
        handler.sendMessage(message)
    }
}
