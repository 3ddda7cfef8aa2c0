/*
 * Builds a home page from card controllers, one per module type, using a homepage response that
 * comes from the server or from the cache. initViews first applies the cached HOME_V2 response,
 * then posts a refresh. Each successful response is cached and passed to changeModule2View, which
 * calls clearAllData to tear everything down when the module types or their order changed, then
 * updates existing controllers or creates new ones through createBaseCtr. carCtrMap is the shared
 * state through which scroll-idle events, lifecycle callbacks and activity results reach every
 * card. Resume and pause report visit events carrying the abplan value.
 */
package com.alvevel.reading.overseas.card.frag

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.BaseFragment
import com.alvevel.business.network.CacheDataType
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.widget.GuidePageHelper
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.controller.BaseCardCtr
import com.alvevel.reading.overseas.card.controller.CartoonListCtr
import com.alvevel.reading.overseas.card.controller.DailyStudyCtr
import com.alvevel.reading.overseas.card.controller.DailyStudyCtrV2
import com.alvevel.reading.overseas.card.controller.LibraryPicBookCardCtr
import com.alvevel.reading.overseas.card.controller.PicCardListCtr
import com.alvevel.reading.overseas.card.controller.PicPublisherListCtr
import com.alvevel.reading.overseas.card.controller.PlaceholderCtr
import com.alvevel.reading.overseas.card.controller.SmallPkgCtr
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper
import com.alvevel.reading.overseas.card.controller.TeacherExplainCardCtr
import com.alvevel.reading.overseas.card.dlg.GuideDlgHelper
import com.alvevel.reading.overseas.card.model.CardModlueEnt
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.NestedScrollStateView
import com.alvevel.reading.overseas.guide.UserGuideHelper
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper
import app.util.Logger2
import app.cache2.CacheManager
import org.json.JSONObject

class CardAssemblyFrag : BaseFragment() {
    private val llRoot by lazy { mRootView.findViewById<LinearLayout>(R.id.llRoot)!! }
    private val scrollView by lazy { mRootView.findViewById<NestedScrollStateView>(R.id.scrollView)!! }
    /**
     * Keyed by moduletype, so two modules of the same type share one controller and the second
     * only updates it; the map then has fewer keys than modules, so clearAllData sees a change and
     * rebuilds on every later response. Insertion order is what clearAllData compares against the
     * module order.
     */
    val carCtrMap = linkedMapOf<Long, BaseCardCtr>()
    /**
     * Turns false after the first server response, whether it succeeded or failed; onResume
     * refreshes only after that, so the first resume does not repeat the request initViews already
     * sent.
     */
    var isFirstRefresh = true
    var adPlan = ""
    var isHandlerPush = false
    /**
     * Milliseconds set in onResume; onPause turns the difference into whole seconds, e.g. 65,400
     * ms becomes "65".
     */
    var stayTimeStart = 0L
    private var isLoadCache = true
    var guideDlgHelper : GuideDlgHelper? = null

    override fun getLayoutResId(): Int {
        return R.layout.os_act_card_assembly_frag
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun initViews() {
        // The progress HUD is shown only when no cached page could be drawn, so a cached home page
        // appears at once while the network refresh runs.
        if (isLoadCache) {
            if (!loadFromCache()) {
                XCProgressHUD.showProgress(activity)
            }
        } else {
            XCProgressHUD.showProgress(activity)
        }
        refreshData()
        // Idle scroll events go to every card with the scroll view, so each card can check its own
        // position.
        scrollView.setOnScrollIdleListener {
            for (item in carCtrMap) {
                item.value.onScrollIdle(scrollView)
            }
        }
        guideDlgHelper = GuideDlgHelper(activity as BaseActivity)
    }

    fun refreshData() {
        AccountManager2.getInstance().resetAuthFailTime()
        val mReqJson = JSONObject()
        mReqJson.put("api_version", "v2")
        // The callback runs on success and on failure; only a successful result is cached and
        // shown.
        ServerHelper.post(this, "/ugc/daltenix/homepage/get", mReqJson) { mTask ->
            if (mTask.m_result._succ) {
                CacheManager.instance.saveCache(CacheDataType.HOME_V2, mTask.m_result._data)
                changeModule2View(mTask.m_result._data)
            }
            // Runs only for the first response: it opens any pending push route, picks guide
            // variant 0 when a type-1 card exists (else 1), and dismisses the HUD even when the
            // request failed.
            if (isFirstRefresh) {
                FcmPushHelper.getInstance().openPendingRoute(activity)
                isFirstRefresh = false
                if (carCtrMap.containsKey(1)) {
                    UserGuideHelper.showGuideView(activity as Activity, 0)
                } else {
                    UserGuideHelper.showGuideView(activity as Activity, 1)
                }
                XCProgressHUD.dismissProgress(activity)
            }
        }
    }

    /**
     * showGuide is false for cached data, so guide dialogs depend only on fresh server data. Any
     * parse error is printed and the current cards stay as they are.
     */
    private fun changeModule2View(json: JSONObject, showGuide: Boolean = true) {
        try {
            val entStr: JSONObject = json.getJSONObject("ent")
            val mModlueEnt: CardModlueEnt = JsonConvertUtils.fromJson<CardModlueEnt>(entStr.toString(), CardModlueEnt::class.java)
            // Must run before controllers are updated, so that a changed layout is rebuilt from
            // scratch instead of being patched.
            clearAllData(mModlueEnt)
            adPlan = if (!mModlueEnt.abplan.isNullOrBlank()) {
                mModlueEnt.abplan
            } else {
                ""
            }
            mModlueEnt.modules?.forEach {
                handlerBaseCrt(it)
                it.adPlan = adPlan
            }
            // Type 1 supplies the package id and type 5 the daily flag to the guide dialog; if a
            // type appears twice, the later module wins.
            if (showGuide) {
                mModlueEnt.modules?.forEach {
                    if (it.moduletype == 1L) {
                        guideDlgHelper?.pkgId = it.info?.onepkg?.pkgid
                    }
                    if (it.moduletype == 5L) {
                        guideDlgHelper?.canShowDaily = it.info?.cardDailyRecommend?.showCard
                    }
                }
                if (!GuidePageHelper.isNeedGuide()) {
                    guideDlgHelper?.tryShowDlg()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false when nothing is cached, which makes initViews show the progress HUD.
     */
    private fun loadFromCache(): Boolean {
        val cacheJson: JSONObject =
            CacheManager.instance.loadCache(CacheDataType.HOME_V2) ?: return false
        changeModule2View(cacheJson, false)
        return true
    }

    // Rebuilds all cards when the module types or their order changed
    fun clearAllData(modlueEnt: CardModlueEnt) {
        try {
            if (carCtrMap.size > 0) {
                // Example: map keys [1, 2, 5] against module types [1, 5, 2] have equal sizes, but
                // index 1 differs (2 vs 5), so everything is rebuilt. An empty map skips the check
                // entirely.
                var mIsChange = carCtrMap.keys.size != modlueEnt.modules.size
                if (!mIsChange) {
                    for ((index, key) in carCtrMap.keys.withIndex()) {
                        Logger2.debug("===clearAllData $key=====")
                        if (modlueEnt.modules[index].moduletype != key) {
                            mIsChange = true
                        }
                    }
                }
                Logger2.debug("===clearAllData $mIsChange=====")
                if (mIsChange) {
                    // Views are removed and the controllers destroyed before the map is cleared,
                    // so new controllers start from an empty llRoot.
                    llRoot.removeAllViews()
                    for (item in carCtrMap) {
                        item.value.onDestroy()
                    }
                    carCtrMap.clear()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Existing controllers get onDataUpdate; a type that createBaseCtr does not know is skipped
     * and never stored.
     */
    fun handlerBaseCrt(it: CardModuleData) {
        val curCtr = carCtrMap[it.moduletype]
        if (curCtr != null) {
            curCtr.onDataUpdate(it)
        } else {
            val mNewCtr = createBaseCtr(it)
            if (mNewCtr != null) {
                carCtrMap[it.moduletype] = mNewCtr
            }
        }
    }

    /**
     * Unknown module types return null; types 4 and 9 share CartoonListCtr. Each controller
     * receives llRoot as its parent container.
     */
    fun createBaseCtr(it: CardModuleData): BaseCardCtr? {
        val mActivity = activity as BaseActivity
        when (it.moduletype) {
            1L -> {
                return SmallPkgCtr(mActivity, llRoot, it)
            }
            3L -> {
                return PlaceholderCtr(mActivity, llRoot, it)
            }
            2L -> {
                return PicCardListCtr(mActivity, llRoot, it)
            }
            4L, 9L -> {
                return CartoonListCtr(mActivity, llRoot, it)
            }
            5L -> {
                return DailyStudyCtr(mActivity, llRoot, it)
            }
            7L -> {
                return DailyStudyCtrV2(mActivity, llRoot, it)
            }
            6L -> {
                return PicPublisherListCtr(mActivity, llRoot, it)
            }
            8L -> {
                return LibraryPicBookCardCtr(mActivity, llRoot, it)
            }
            10L -> {
                return TeacherExplainCardCtr(mActivity, llRoot, it)
            }
        }
        return null
    }

    /**
     * A fresh map on each call, so onPause can add page_stay_time without touching the onResume
     * report.
     */
    fun getReportMap(): MutableMap<String, String> {
        val mCardUrlMap = hashMapOf<String, String>()
        mCardUrlMap["abplan"] = adPlan
        return mCardUrlMap
    }

    override fun onDestroy() {
        super.onDestroy()
        // Controllers are destroyed here but the map is not cleared.
        for (item in carCtrMap) {
            item.value.onDestroy()
        }
        SmallPkgHelper.clearSmallPkg()
    }

    override fun onResume() {
        super.onResume()
        stayTimeStart = System.currentTimeMillis()
        UMAnalyticsHelper.reportEvent(
            activity,
            "new_main_page",
            "visit",
            getReportMap()
        )
        // isHandlerPush is only read here; when it is set, every resume asks for the pending push
        // route to be opened.
        if (isHandlerPush) {
            FcmPushHelper.getInstance().openPendingRoute(activity)
        }
        if (!isFirstRefresh) {
            refreshData()
        }
        for (item in carCtrMap) {
            item.value.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        val reportMap = getReportMap()
        // Stay time in whole seconds since the last onResume.
        reportMap["page_stay_time"] = ((System.currentTimeMillis() - stayTimeStart) / 1000).toString()
        UMAnalyticsHelper.reportEvent(
                activity,
                "new_main_page",
                "visit",
                reportMap
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every card sees every result; filtering by requestCode is left to each controller.
        for (item in carCtrMap) {
            item.value.onActivityResult(requestCode, resultCode, data)
        }
    }
}
