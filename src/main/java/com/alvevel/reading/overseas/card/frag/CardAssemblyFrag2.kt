/*
 * Builds a two-column home feed from a list of card modules. The first time the fragment is
 * visible it shows a progress HUD and reads the cached response off the main thread. Each resume
 * fetches fresh data through MainPageOperator, saves it to the cache and passes it to
 * changeModule2View. That method turns each module into a RecyclerDataAdapter by moduletype and
 * sets them all on the single BaseRecyclerAdapter. curStrJson skips the rebuild when content is
 * unchanged, and isFirstRefresh stops the cache from overwriting network data. Stay time runs from
 * onFragmentResume to onPause.
 */
package com.alvevel.reading.overseas.card.frag

import android.app.Activity
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache2.CacheManager
import app.util.Logger2
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.LazyLoadFragment
import com.alvevel.business.network.CacheDataType
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.ThreadHelper
import com.alvevel.business.widget.GuidePageHelper
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.adapter.DailyStudyV2Adapter
import com.alvevel.reading.overseas.card.adapter.LibraryPicBookCardAdapter
import com.alvevel.reading.overseas.card.adapter.TeacherExplainCardAdapter
import com.alvevel.reading.overseas.card.controller.CardAdapterHelper
import com.alvevel.reading.overseas.card.controller.ICardAdapter
import com.alvevel.reading.overseas.card.controller.MainPageOperator
import com.alvevel.reading.overseas.card.controller.SmallPkgHelper
import com.alvevel.reading.overseas.card.dlg.GuideDlgHelper
import com.alvevel.reading.overseas.card.model.CardModlueEnt
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.CartoonItemView
import com.alvevel.reading.overseas.guide.UserGuideHelper
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper
import org.json.JSONObject
import page.PageLoadTracker

class CardAssemblyFrag2 : LazyLoadFragment() {
    private val recyclerview: RecyclerView by lazy {
        // Resolved on first use, so it is only valid once rootView has been inflated; onInitView
        // is the first place that touches it.
        rootView.findViewById(R.id.recyclerview)!!
    }

    /**
     * Keyed by moduletype, and only type 7 adapters are put here, so only they get the onResume
     * call from onFragmentResume.
     */
    val cardAdapterMap: LinkedHashMap<Long, ICardAdapter> = linkedMapOf()

    var adapter: BaseRecyclerAdapter<RecyclerDataAdapter<*>> =
        BaseRecyclerAdapter()

    /**
     * Stays true until the first network response is handled, whether it succeeds or fails; the
     * cache is applied only while it is true.
     */
    var isFirstRefresh = true
    var stayTimeStart: Long = 0L
    var adPlan: String = ""

    /**
     * Adapter position of the first cartoon item, set just before the cartoon adapters are added.
     * Example: with three adapters before them it is 3, and the item at position 5 gets relative
     * index 2.
     */
    var cartoonStartInxex = 0
    var marginTitle: Int = 0

    /**
     * Picks an adapter by moduletype (9, 7, 8 or 10) and appends it to adapterList; any other type
     * adds nothing. For type 9 the list size is recorded before CardAdapterHelper appends, which
     * makes it the cartoon start position.
     */
    fun createAdapter(adapterList: MutableList<RecyclerDataAdapter<*>>, it: CardModuleData) {

        val activity = (activity as BaseActivity)

        if (it.moduletype == 9L) {
            cartoonStartInxex = adapterList.size
            CardAdapterHelper.createCartoonAdapter(activity, adapterList, it)
            return
        } else if (it.moduletype == 7L) {
            val adapter = DailyStudyV2Adapter(activity, it)
            cardAdapterMap[it.moduletype] = adapter
            adapterList.add(adapter)
            return
        } else if (it.moduletype == 8L) {
            adapterList.add(
                LibraryPicBookCardAdapter(
                    activity, it
                )
            )
            return
        } else if (it.moduletype == 10L) {
            adapterList.add(
                TeacherExplainCardAdapter(
                    activity, it
                )
            )
        }
    }

    /**
     * Records whether the guide dialog has been tried for the content now shown; it is reset only
     * when the "ent" string changes.
     */
    private var curDlgHandled = false

    /**
     * Rebuilds the list only when the "ent" object differs from the last applied one. If "ent" is
     * missing or unparsable, the exception is caught and the current list stays. Cache loads pass
     * enableDlg false, so the dialog waits for network data.
     */
    private fun changeModule2View(json: JSONObject, enableDlg: Boolean = true) {
        try {
            val entString = json.getJSONObject("ent").toString()
            val clearData = entString == curStrJson

            Logger2.debug("===clearData===$clearData")

            if (!clearData) {
                curStrJson = entString
                curDlgHandled = false
                val ent = JsonConvertUtils.fromJson(entString, CardModlueEnt::class.java)

                // A null or blank abplan is stored as an empty string, so reportMap always has a
                // non-null value.
                adPlan = if (ent.abplan.isNullOrBlank()) "" else ent.abplan
                val adapterList = mutableListOf<RecyclerDataAdapter<*>>()
                ent.modules?.forEach {
                    createAdapter(adapterList, it)
                    it.adPlan = adPlan
                }
                adapter.setDataList(adapterList, true)
            }
            // The dialog is tried at most once per distinct content, and not at all while
            // GuidePageHelper reports that the guide page is needed.
            if (enableDlg && !curDlgHandled) {
                curDlgHandled = true
                if (!GuidePageHelper.isNeedGuide()) {
                    guideDlgHelper?.tryShowDlg()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var isLoadCache = true

    var guideDlgHelper: GuideDlgHelper? = null

    // 加载本地缓存
    private fun loadFromCache() {
        // The cache is read on a worker thread; the HUD dismissal and view update are posted back
        // to the main thread.
        ThreadHelper.runOnNormalThread {
            //加载本地缓存
            val dataJson: JSONObject? = CacheManager.loadCache(CacheDataType.HOME_V2)
            if (dataJson != null) {
                ThreadHelper.runOnMainThread {
                    XCProgressHUD.dismiss(activity)
                    // Skipped if the first network response has already been handled, so stale
                    // cached data never replaces fresh data.
                    if (isFirstRefresh) changeModule2View(dataJson, false)
                }
            }
        }
    }

    /**
     * Builds a new map on every read, so the "stay" key added in onPause never reaches later visit
     * events.
     */
    val reportMap: MutableMap<String, String>
        get() {
            val map = hashMapOf<String, String>()
            map["abplan"] = adPlan
            return map
        }

    var userOpenTracer: PageLoadTracker? = PageLoadTracker("CardAssemblyFrag2")

    /**
     * The "ent" string last applied to the list; it is compared in changeModule2View to skip
     * identical rebuilds.
     */
    var curStrJson = ""
    fun refreshData() {
        userOpenTracer?.startNet()
        AccountManager2.getInstance().resetAuthFailTime()
        mainPageOperator.getHomePageData {
            userOpenTracer?.setUrl(it?.url())
            userOpenTracer?.endNet()
            userOpenTracer?.startReRender()
            // On failure the list keeps whatever is already shown, whether cached or from an
            // earlier response.
            if (it.m_result._succ) {
                // The whole _data object is saved, which has the same shape loadFromCache later
                // passes to changeModule2View.
                ThreadHelper.runOnNormalThread {
                    CacheManager
                        .saveCache(
                            CacheDataType.HOME_V2,
                            it.m_result._data
                        )
                }
                val json: JSONObject = it.m_result._data
                changeModule2View(json)
                userOpenTracer?.endRender()
                userOpenTracer?.success()
            } else {
                userOpenTracer?.fail(
                    it.m_result._errorCode.toString(),
                    it.m_result.errMsg()
                )
            }

            // Runs after the first response whether it succeeded or failed, so the pending push
            // route, the home guide and the HUD dismissal happen exactly once.
            if (isFirstRefresh) {
                FcmPushHelper.getInstance().openPendingRoute(activity)
                isFirstRefresh = false
                //首页引导
                UserGuideHelper.showGuideView(activity as Activity, 1)
                XCProgressHUD.dismiss(activity)
            }
        }
    }

    var mainPageOperator: MainPageOperator = MainPageOperator()

    override fun onDestroy() {
        super.onDestroy()
        SmallPkgHelper.clearSmallPkg()
        // Cancels any home-page request still in flight so its callback does not run against a
        // destroyed fragment.
        mainPageOperator.cancel()
        userOpenTracer?.cancel()
    }

    override fun getLayoutResId(): Int {
        return R.layout.os_frag_card_assembly
    }

    /**
     * The HUD shown here is dismissed by whichever comes first, the cache load or the first
     * network response.
     */
    override fun onFragmentFirstVisible() {
        XCProgressHUD.show(activity)
        if (isLoadCache) loadFromCache()
    }

    /**
     * A network refresh runs on every resume, not just the first.
     */
    override fun onFragmentResume() {
        stayTimeStart = System.currentTimeMillis()
        UMAnalyticsHelper.reportEvent(
            activity,
            "new_main_page",
            "visit",
            reportMap
        )

        refreshData()
        for (value in cardAdapterMap.values) {
            value.onResume()
        }
    }

    override fun onInitView(view: View?) {
        userOpenTracer?.startRender()
        val activity = this.activity
        val layoutManager = GridLayoutManager(activity, 2)
        recyclerview.layoutManager = layoutManager

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The grid has two columns, so an item span of 2 fills a full row and a span of 1
            // fills half of one.
            override fun getSpanSize(position: Int): Int {
                val span = adapter.getItem(position)
                return span.span
            }
        }
        recyclerview.setItemViewCacheSize(20)
        recyclerview.isDrawingCacheEnabled = true
        recyclerview.setHasFixedSize(true)
        // With no item animator, replacing the whole list does not animate every changed item.
        recyclerview.itemAnimator = null
        initItemDecoration()

        recyclerview.adapter = adapter
        if (activity is BaseActivity) {
            recyclerview.clipToPadding = false

            // Posted so the padding is applied after the view has been attached and laid out.
            recyclerview.post {
                BaseActivity.setNavigationBarPadding(this@CardAssemblyFrag2.activity, recyclerview)
            }
        }
        val dlgHelper: GuideDlgHelper = GuideDlgHelper(
            this.activity as BaseActivity
        )
        guideDlgHelper = dlgHelper
        userOpenTracer?.endRender()
    }

    fun initItemDecoration() {
        // Read once here and reused as the top offset of the first cartoon row.
        marginTitle = resources.getDimensionPixelOffset(R.dimen.dp_8)
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only cartoon items get offsets; every other view keeps the default from super.
                if (view is CartoonItemView) {
                    val adapterIndex = parent.getChildAdapterPosition(view)
                    // Example: with cartoonStartInxex 4, position 7 gives index 3. That is odd, so
                    // the item gets left dp_20 and right dp_7, and top dp_16 because it is past
                    // the first two.
                    val index = adapterIndex - cartoonStartInxex

                    if (index % 2 == 0) {
                        outRect.left = parent.resources.getDimensionPixelOffset(R.dimen.dp_7)
                        outRect.right = parent.resources.getDimensionPixelOffset(R.dimen.dp_20)
                    } else {
                        outRect.left = parent.resources.getDimensionPixelOffset(R.dimen.dp_20)
                        outRect.right = parent.resources.getDimensionPixelOffset(R.dimen.dp_7)
                    }
                    // The first row of cartoon items sits right below the title
                    if (index == 0 || index == 1) {
                        outRect.top = marginTitle
                    } else {
                        outRect.top = parent.resources.getDimensionPixelOffset(R.dimen.dp_16)
                    }
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        val reportMap = this.reportMap
        // Whole seconds since the last resume, rounded down by integer division. Example: 90,500
        // ms gives "90".
        reportMap["stay"] = ((System.currentTimeMillis() - stayTimeStart) / 1000).toString()
        UMAnalyticsHelper.reportEvent(
            activity,
            "new_main_page",
            "page_stay_time",
            reportMap
        )
    }

}
