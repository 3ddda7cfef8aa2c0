/*
 * Builds the store tab. On first visibility it registers for EventBus events and loads the store
 * list from the server. The response becomes a flat list of row adapters in a two-column grid: a
 * top spacer, then for each group a header and one card per item, then a bottom spacer. It keeps
 * the VIP and package items and their row positions, so a payment-success event can change those
 * items in place and refresh only that row. A new-user login reloads the whole list, and the
 * EventBus registration is removed in onDestroyView.
 */
package com.alvevel.reading.overseas.store.frag

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppContextHolder
import app.util.DeviceUtils
import app.util.TypedValue2
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.BaseEventType
import com.alvevel.business.app.LazyLoadFragment
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.PlaceholderDataAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.business.web.PbbWebViewActivity
import com.alvevel.overseas.push.FcmPushHelper
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.store.adapter.StoreItemAdapter
import com.alvevel.reading.overseas.store.adapter.StoreItemHorAdapter
import com.alvevel.reading.overseas.store.adapter.StoreTitleAdapter
import com.alvevel.reading.overseas.store.model.StoreData
import com.alvevel.reading.overseas.store.model.StoreExt
import com.alvevel.reading.overseas.store.model.StoreInfo
import com.alvevel.reading.overseas.store.model.StoreItem
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import de.greenrobot.event.EventBus
import tracking.ClickTracker
import org.json.JSONObject

class StoreFrag : LazyLoadFragment() {

    private val recyclerview by lazy { rootView.findViewById<RecyclerView>(R.id.recyclerview)!! }
    var adapter: BaseRecyclerAdapter<RecyclerDataAdapter<*>> = BaseRecyclerAdapter()

    var mStoreData: StoreData?= null
    var mStoreVipData: StoreItem?= null
    /**
     * This is a position in the adapter list, not in the server data, because spacer and header
     * rows come before each card.
     */
    var mVipAdapterIndex = 0
    var mStorePkgData: StoreItem?= null
    var mPkgAdapterIndex = 0

    override fun getLayoutResId(): Int {
        return R.layout.os_frag_store
    }

    override fun onInitView(view: View?) {
        // The grid has two columns, and each row's width comes from its own adapter's span. A span
        // of 2 fills a row, and a span of 1 lets two cards share it.
        val layoutManager: GridLayoutManager = GridLayoutManager(activity, 2)
        recyclerview.layoutManager = layoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val adapter =adapter.getItem(position)
                return adapter.span
            }
        }
        recyclerview.isDrawingCacheEnabled = true
        recyclerview.setHasFixedSize(true)
        // With no item animator, notifyItemChanged after a purchase redraws the card without a
        // change animation.
        recyclerview.itemAnimator = null
        recyclerview.adapter = adapter

        activity?.apply {
            if (activity is BaseActivity) {
                recyclerview.clipToPadding = false
                // The padding is set after layout through post. clipToPadding is false so the list
                // scrolls under the navigation-bar padding.
                recyclerview.post {
                    BaseActivity.setNavigationBarPadding(activity, recyclerview)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        UMAnalyticsHelper.reportEvent("课程_首页", "页面进入")
    }

    override fun onFragmentFirstVisible() {
        // Registration happens here rather than at view creation, so events are received only
        // after the tab has first been shown.
        EventBus.getDefault().register(this)
        refreshData()
    }

    fun refreshData() {
        // The progress HUD is dismissed in the callback whether or not the response succeeded. On
        // failure the current list stays as it is.
        XCProgressHUD.show(activity)
        val param = JSONObject()
        param.put("store_tab_version", "v2")
        ServerHelper.post(this, "/ugc/daltenix/store/tab/list", param) { task ->
            val response = task.m_result
            if (response._succ) {
                val data = response._data
                changeModule2View(data)
            }
            XCProgressHUD.dismiss(activity)
        }
    }

    override fun onFragmentResume() {
        ClickTracker.track(
            activity,
            1,
            "",
            "10.2_A1030139_page.2_Default_area.2_A1030140_ele"
        )
    }

    private fun changeModule2View(result: JSONObject) {
        try {
            val data = JsonConvertUtils.fromJson(
                result.toString(),
                StoreData::class.java
            )!!
            mStoreData = data
            val adaters = ArrayList<RecyclerDataAdapter<*>>()
            // Any error in this block, such as a null parse result, or an activity that isn't a
            // BaseActivity, is caught below and leaves the old list in place.
            val activity = activity as BaseActivity
            //配置：每行显示的数目
            val colume = TextUtils.equals(data.ext.layout, "two_column")
            // Spacer rows are as wide as the screen's shorter side and 32dp tall, and they span
            // both columns.
            val width = DeviceUtils.getShorterSide(AppContextHolder.getAppContext())
            val height = DeviceUtils.dpToPx(32f, AppContextHolder.getAppContext())
            adaters.add(
                PlaceholderDataAdapter(
                    width,
                    height,
                    R.color.translucent,
                    2
                )
            )
            data.ent.group_list.forEachIndexed { parentIndex, c ->
                val module: StoreInfo = c
                //标题
                val tag = module.tag
                val title = module.title
                adaters.add(StoreTitleAdapter(activity, tag, title))
                //大模块
                module.item_list.forEachIndexed { childIndex, b ->
                    val item: StoreItem = b
                    // Buttons are set to their bought state before the card adapter is created, so
                    // the first bind already shows it.
                    initPicStoreItem(item, data.ext)
                    if (colume) {
                        adaters.add(StoreItemAdapter(activity, item, parentIndex, childIndex))
                    } else {
                        adaters.add(StoreItemHorAdapter(activity, item, parentIndex, childIndex))
                    }
                    if (TextUtils.equals(item.item_type, "daltenix-vip")) {
                        mStoreVipData = item
                        // The size minus one is the position of the card just added. For example,
                        // with the top spacer at 0, the header at 1 and cards at 2 and 3, a VIP
                        // second card gets index 3. If several items match, only the last one is
                        // kept.
                        mVipAdapterIndex = adaters.size - 1
                    } else if (TextUtils.equals(item.item_type, "daltenix-package")) {
                        mStorePkgData = item
                        mPkgAdapterIndex = adaters.size - 1
                    }
                }
            }
            // bottom
            adaters.add(
                PlaceholderDataAdapter(
                    width,
                    height,
                    R.color.translucent,
                    2
                )
            )
            // The same StoreItem objects are shared by the card adapters and the mStoreVipData and
            // mStorePkgData fields. Later changes to those items reach the cards on their next
            // bind.
            adapter.setDataList(adaters, true)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun initPicStoreItem(item: StoreItem?, ext: StoreExt?) {
        // Both the item and ext may be null, for example when the event handler calls this before
        // any VIP or package item has been found.
        if (item == null || ext == null) {
            return
        }
        if (TextUtils.equals(item.item_type, "daltenix-package")) {
            // The item is changed in place: the finished text replaces the button text, and the
            // route now points to the purchase page for ext.package_id.
            if (ext.isIs_package) {
                item.button_text = item.button_finished_text
                item.button_route = "/user/purchase?pkgid=" + ext.package_id
            }

        } else if (TextUtils.equals(item.item_type, "daltenix-vip")) {
            // For VIP only the button text changes, and the route is kept.
            if (ext.isIs_vip) {
                item.button_text = item.button_finished_text
            }

        }
    }

    /**
     * pay complete or new user login
     *
     * @param event TypedValue2
     */
    fun onEventMainThread(event: TypedValue2?) {
        if (event == null) {
            return
        }

        // Payment updates are ignored until store data has loaded. A packagetype of 0 updates the
        // VIP card, 1 updates the package card, and any other value does nothing.
        if (event.type == PbbVipEvent.PaySuccess && mStoreData != null) {
            val payResult = event.value as PbbVipPay
            if (payResult.packagetype == 0) {
                mStoreData!!.ext.isIs_vip = true
                initPicStoreItem(mStoreVipData, mStoreData!!.ext)
                // Only the stored row is rebound, and that rebind runs the adapter's show logging
                // again.
                adapter.notifyItemChanged(mVipAdapterIndex)
            } else if (payResult.packagetype == 1) {
                mStoreData!!.ext.isIs_package = true
                initPicStoreItem(mStorePkgData, mStoreData!!.ext)
                adapter.notifyItemChanged(mPkgAdapterIndex)
                //关闭绘本套餐购买页面
                closePkgPurPage()
                ClickTracker.track(
                    activity,
                    2,
                    Util.getJsonString(
                        "commodity_id",
                        payResult.packageid,
                        "channel", "29"
                    ),
                    "10.2_A1030139_page.2_Default_area.2_A1120096_ele"
                )
            }
        } else if (event.type == BaseEventType.kNewUserLogin) {
            // Login triggers a full reload, because the bought flags come from the server
            // response.
            refreshData()
        }
    }

    private fun closePkgPurPage() {
        // After 600 ms, if the foreground activity is a PbbWebViewActivity, it is backed out of.
        // Any error in that step is only printed.
        rootView.postDelayed({
            try {
                val activity: Activity? = FcmPushHelper.getInstance().getCurrentActivity()
                if (activity != null && activity is PbbWebViewActivity) {
                    activity.onBackPressed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 600)

    }
}
