/*
 * Shows a home page as a vertical list of modules fetched from the server, with a cached copy
 * shown first. When the activity is created, the cached response is loaded off the main thread and
 * displayed only if nothing is on screen yet. Each onResume requests fresh data through
 * HomePageOperator; a success replaces the list and rewrites the cache. createAdapters turns each
 * server entry into one or more row adapters according to its style number, splitting list-type
 * modules into rows of two or three items. A failure shows the empty view with the error only when
 * the list has no rows.
 */
package com.alvevel.dailystudy.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.ui.widget.XCProgressHUD

import com.alvevel.business.app.TracedFragment
import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.network.CacheDataType
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.ThreadHelper
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.home.adapter.HomePageBooksAdapter
import com.alvevel.dailystudy.home.adapter.HomePageCartoonAdapter
import com.alvevel.dailystudy.home.adapter.HomePageDailyReadAdapter
import com.alvevel.dailystudy.home.adapter.HomePageLibraryGridAdapter
import com.alvevel.dailystudy.home.adapter.HomePageLibraryThemAdapter
import com.alvevel.dailystudy.home.adapter.HomePagePublisherAdapter
import com.alvevel.dailystudy.home.adapter.HomePageRecommendAdapter
import com.alvevel.dailystudy.home.model.DataInfoBooks
import com.alvevel.dailystudy.home.model.DataInfoCartoon
import com.alvevel.dailystudy.home.model.DataInfoPublisher
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.model.HomePageDataV2
import com.alvevel.dailystudy.home.model.HomePageResponse
import com.alvevel.dailystudy.home.view.NormalItemDecoration
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.toast.ToastUtil

import app.cache2.CacheManager

import org.json.JSONObject

class HomePageFragment :
    TracedFragment() {

    /**
     * Set in onResume and read in onPause to measure how long the page stayed visible.
     */
    var resumeTime: Long = 0
    var rcvList: RecyclerView? = null
    var evEmpty: BaseRefreshEmptyView? = null
    /**
     * Holds the row adapters built by createAdapters; whether its datas is empty decides if the
     * empty view or cached data may appear.
     */
    var adapter: BaseRecyclerAdapter<RecyclerDataAdapter<*>> = BaseRecyclerAdapter()
    private val homePageOperator = HomePageOperator()

    private fun loadData() {
        val callback = object : TracerNetCallback<HomePageResponse>(this) {
            override fun onFailure(errCode: Int, errMsg: String?) {
                XCProgressHUD.dismiss(activity)
                ToastUtil.show(errMsg)
                evEmpty?.setHintText(errMsg)
                // The empty view appears only when no rows are shown, so cached or earlier results
                // stay on screen after a failed refresh.
                if (adapter.datas == null || adapter.datas.isEmpty()) {
                    evEmpty?.visibility = View.VISIBLE
                }
            }

            override fun onSuccess(result: HomePageResponse) {
                XCProgressHUD.dismiss(activity)
                evEmpty?.visibility = View.GONE
                // The list is rebuilt from the whole response each time rather than merged with
                // the rows already shown.
                adapter.setDataList(createAdapters(result), true)
                // The response is written back as JSON on a background thread so the next
                // onActivityCreated can show it before the network answers.
                ThreadHelper.runOnNormalThread {
                    CacheManager.saveCache(CacheDataType.HOME_PAGE, JSONObject(JsonConvertUtils.toJson(result)))
                }
            }

        }
        // getHomePageData starts by cancelling any tasks still in flight, so repeated onResume
        // calls do not start parallel fetch chains.
        homePageOperator.getHomePageData(callback)
    }

    /**
     * Rows follow the server's entry order; a null entry or an unknown style is skipped. A null
     * response or null entry list yields an empty list, and both missing-module analytics events
     * are then reported.
     */
    private fun createAdapters(homePageResponse: HomePageResponse?): MutableList<RecyclerDataAdapter<*>> {
        val list: MutableList<RecyclerDataAdapter<*>> = ArrayList()
        // These flags record whether a daily or library module arrived, so that one missing-module
        // event per kind can be reported after the loop.
        var styleModuleLibrary = false
        var styleModuleDaily = false
        val items = homePageResponse?.ent
        if (homePageResponse != null && items != null) {
            for ((index, item) in items.withIndex()) {
                when (item?.style) {
                    // daily reading module
                    1 -> {
                        if (TextUtils.isEmpty(item.title)) {
                            UMAnalyticsHelper.reportEvent("homeData", "STYLE_MODULE_DAILY null")
                        }
                        styleModuleDaily = true
                        list.add(
                            HomePageDailyReadAdapter(
                                item,
                                index,
                            )
                        )
                    }
                    // library theme module
                    2 -> {
                        if (TextUtils.isEmpty(item.title)) {
                            UMAnalyticsHelper.reportEvent("homeData", "STYLE_MODULE_LIBRARY null")
                        }
                        styleModuleLibrary = true
                        list.add(HomePageLibraryThemAdapter(item, index))
                    }
                    5 -> {
                        list.add(HomePageRecommendAdapter(item, index))
                    }
                    3 -> {
                        setBooksAdapter(item, index, list)
                    }
                    4 -> {
                        setPublisherAdapter(item, index, list)
                    }
                    // library grid module
                    7 -> {
                        styleModuleLibrary = true
                        // Style 7 also counts as a library module for the missing-module check.
                        setGridAdapter(this, item, index, list)
                    }
                    6 -> {
                        setCartoonAdapter(item, index, list)
                    }
                }
            }
        }
        if (!styleModuleDaily) {
            UMAnalyticsHelper.reportEvent("homeData", "no STYLE_MODULE_DAILY")
        }
        if (!styleModuleLibrary) {
            UMAnalyticsHelper.reportEvent("homeData", "no STYLE_MODULE_LIBRARY")
        }
        return list
    }

    private fun setPublisherAdapter(
        entItem: HomePageData,
        dataIndex: Int,
        list: MutableList<RecyclerDataAdapter<*>>
    ) {
        val publisherInfo = JsonConvertUtils.fromJson(
            entItem.info.toString(),
            DataInfoPublisher::class.java
        )
        // Each row holds two publishers, so the row count is a ceiling division: 5 publishers give
        // (5 - 1) / 2 + 1 = 3 rows. Each adapter gets its recordIndex to pick its slice. An
        // unparsable, null or empty list adds no rows.
        if (publisherInfo != null && publisherInfo.list != null && publisherInfo.list!!.isNotEmpty()) {
            // two publishers per row
            val totalRecordLine: Int = (publisherInfo.list.size - 1) / 2 + 1
            for (recordIndex in 0 until totalRecordLine) {
                list.add(HomePagePublisherAdapter(entItem, publisherInfo, dataIndex, recordIndex))
            }
        }
    }

    private fun setBooksAdapter(
        entItem: HomePageData,
        dataIndex: Int,
        list: MutableList<RecyclerDataAdapter<*>>
    ) {
        val booksInfo = JsonConvertUtils.fromJson(entItem.info.toString(), DataInfoBooks::class.java)
        // Three books per row: 7 books give (7 - 1) / 3 + 1 = 3 rows, and the last row holds one
        // book.
        if (booksInfo != null && booksInfo.list != null && booksInfo.list!!.isNotEmpty()) {
            // three books per row
            val totalRecordLine: Int = (booksInfo.list.size - 1) / 3 + 1
            for (recordIndex in 0 until totalRecordLine) {
                list.add(HomePageBooksAdapter(entItem, booksInfo, dataIndex, recordIndex))
            }
        }
    }

    private fun setGridAdapter(
        hostFragment: HomePageFragment,
        entItem: HomePageData,
        dataIndex: Int,
        list: MutableList<RecyclerDataAdapter<*>>
    ) {
        try {
            val gson = Gson()
            // The info field is parsed as a JSON array; any parse or conversion error is caught
            // and printed, and the module then adds nothing.
            val customDataItemList: List<HomePageDataV2> = gson.fromJson<List<HomePageDataV2>>(
                entItem.info.toString(),
                object : TypeToken<List<HomePageDataV2?>?>() {}.type
            )
            // A grid module becomes a single row, however many items it has.
            if (customDataItemList.isNotEmpty()) {
                list.add(HomePageLibraryGridAdapter(customDataItemList))
            }
        } catch (w: Throwable) {
            w.printStackTrace()
        }
    }

    private fun setCartoonAdapter(
        entItem: HomePageData,
        dataIndex: Int,
        list: MutableList<RecyclerDataAdapter<*>>
    ) {
        val cartoonInfo = JsonConvertUtils.fromJson(entItem.info.toString(), DataInfoCartoon::class.java)
        // Uses the same rows-of-three split as books: 3 cartoons give (3 - 1) / 3 + 1 = 1 row.
        if (cartoonInfo != null && cartoonInfo.list != null && cartoonInfo.list!!.isNotEmpty()) {
            // three cartoons per row
            val totalRecordLine = (cartoonInfo.list.size - 1) / 3 + 1
            for (recordIndex in 0 until totalRecordLine) {
                list.add(HomePageCartoonAdapter(entItem, cartoonInfo, dataIndex, recordIndex))
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.daily_study_frag_home_page
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        evEmpty = mRootView.findViewById(R.id.evEmpty)
        rcvList = mRootView.findViewById(R.id.rcvList)
        // Retrying from the empty view shows the progress indicator again, and loadData's
        // callbacks dismiss it.
        evEmpty?.setBtnClickListener {
            XCProgressHUD.show(activity)
            loadData()
        }
        rcvList?.layoutManager = LinearLayoutManager(context)
        rcvList?.adapter = adapter
        rcvList?.addItemDecoration(NormalItemDecoration(bottom = 32))
        // This progress indicator is dismissed either by the cache path below or by loadData's
        // callbacks.
        XCProgressHUD.show(activity)
        ThreadHelper.runOnNormalThread {
            val data =
                CacheManager.loadCache(CacheDataType.HOME_PAGE) ?: return@runOnNormalThread
            val result = JsonConvertUtils.fromJson(
                data.toString(),
                HomePageResponse::class.java
            )
            ThreadHelper.runOnMainThread {
                // If the network result arrived first, the older cached data is discarded rather
                // than allowed to replace it.
                if (adapter.datas != null && adapter.datas.isNotEmpty()) {
                    return@runOnMainThread
                }
                adapter.setDataList(createAdapters(result), true)
                XCProgressHUD.dismiss(activity)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        val hashMap = HashMap<String, Any>()
        // Wall-clock time elapsed since the last onResume, taken from System.currentTimeMillis.
        hashMap["stay_microseconds"] = System.currentTimeMillis() - resumeTime
        UMAnalyticsHelper.reportEvent(context, "首页_v2110", "页面停留时长", hashMap)
    }

    override fun onResume() {
        super.onResume()
        // Each resume refetches, so returning to the page refreshes its contents.
        loadData()
        resumeTime = System.currentTimeMillis()
        UMAnalyticsHelper.reportEvent(context, "首页_v2110", "页面进入")
    }

}
