/*
 * Shows a VIP subscription page. On first visibility it registers with EventBus and posts to a
 * config endpoint, parses the response's "ent" object into VipConfigInfoEnt, builds recycler rows
 * from its item list and sets up the bottom bar. The product selection controller is created in
 * onInitView and shared by the product rows and the bottom view. Visit and purchase reports ask it
 * for the selected product id. Pay-success events arrive on the main thread, are reposted as a
 * purchase event and are reported to analytics.
 */
package com.alvevel.reading.overseas.vip.frag

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.app.LazyLoadFragment
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.onlineconfig.OnlineConfig
import com.alvevel.business.vip.PbbVipEvent
import com.alvevel.business.vip.model.PbbVipPay
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.event.OverseaEventType
import com.alvevel.reading.overseas.vip.VipCenterActivity
import com.alvevel.reading.overseas.vip.adapter.VipSubFaqAdapter
import com.alvevel.reading.overseas.vip.adapter.VipSubImgAdapter
import com.alvevel.reading.overseas.vip.adapter.VipSubImgTitleGroupAdapter
import com.alvevel.reading.overseas.vip.adapter.VipSubProductAdapter
import com.alvevel.reading.overseas.vip.adapter.VipSubProductSalesAdapter
import com.alvevel.reading.overseas.vip.adapter.VipSubTitleAdapter
import com.alvevel.reading.overseas.vip.controller.VipSubProductItemCtr
import com.alvevel.reading.overseas.vip.model.VipConfigInfoEnt
import com.alvevel.reading.overseas.vip.model.VipLeadsBtn
import com.alvevel.reading.overseas.vip.model.VipTypeInfo
import com.alvevel.reading.overseas.vip.view.VipSubBottomView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import de.greenrobot.event.EventBus
import app.util.TypedValue2
import org.json.JSONObject
import com.alvevel.business.service.profile.IReadProfileService
import app.study.callback.ServiceRegistry
import router.Router
import tracking.ClickTracker

class VipSubscribleFrag : LazyLoadFragment() {
    /**
     * The lookup is lazy, so rootView is read on first use rather than at construction; the !!
     * throws if the layout lacks this id.
     */
    private val recyclerview by lazy { rootView.findViewById<RecyclerView>(R.id.recyclerview)!! }
    private val vipBottom by lazy { rootView.findViewById<VipSubBottomView>(R.id.vipBottom)!! }
    /**
     * Shared with the controller and the list; initAdapter replaces its whole data list on each
     * successful load.
     */
    var adapter: BaseRecyclerAdapter<RecyclerDataAdapter<*>> =
        BaseRecyclerAdapter()
    /**
     * Set in onInitView, so every method that reads it relies on onInitView having run first.
     */
    lateinit var productSelCtr: VipSubProductItemCtr

    lateinit var readProfileService: IReadProfileService
    /**
     * Overwritten in onInitView with the intent extra, which is null when the extra is absent.
     */
    var argProductId: String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.os_frag_vip_subscrible2
    }

    /**
     * Unregisters here because registration happens in onFragmentFirstVisible, so the subscriber
     * stops getting events once the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        UMAnalyticsHelper.reportEvent(
            activity,
            "subscribe_page_inapp_v4.7",
            "click_close"
        )
    }

    /**
     * EventBus calls this by name on the main thread for every posted TypedValue2, and only the
     * pay-success type is handled.
     */
    fun onEventMainThread(event: TypedValue2) {
        if (event.type == PbbVipEvent.PaySuccess) {
            paySuccess()
            reportThirdPaySuccess(event)
            ClickTracker.report(
                activity,
                2,
                Util.getJsonString("commodity_id", productSelCtr.getSelProductId()),
                "10.2_A1030139_page.2_Default_area.2_A1120096_ele"
            )
        }
    }

    /**
     * Registration and the config fetch happen once, on the first visibility, not on every resume.
     */
    override fun onFragmentFirstVisible() {
        EventBus.getDefault().register(this)
        refreshData()
    }

    /**
     * Runs on every resume, so a visit is reported each time the page comes back.
     */
    override fun onFragmentResume() {
        UMAnalyticsHelper.reportEvent(activity, "subscribe_page_inapp_v4.7", "visit")
        reportVisit()
    }

    override fun onInitView(view: View?) {
        argProductId = activity?.intent?.getStringExtra(VipCenterActivity.ARG_PRODUCT_ID)
        readProfileService =
            ServiceRegistry.getObject("/profile/user") as IReadProfileService
        recyclerview.layoutManager = LinearLayoutManager(activity)
        recyclerview.adapter = adapter

        // Requires the host activity to be a BaseActivity; the controller gets the adapter and
        // bottom view so it can drive both.
        productSelCtr = VipSubProductItemCtr(activity as BaseActivity, this, adapter, vipBottom)
        productSelCtr.argProductId = argProductId

        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reporting only at idle gives one scroll event per settled scroll, not one per
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        UMAnalyticsHelper.reportEvent(
                            activity,
                            "subscribe_page_inapp_v4.7",
                            "scroll"
                        )
                        val linearLayoutManager: LinearLayoutManager =
                            recyclerView.layoutManager as LinearLayoutManager
                        val lastVisibleItem: Int =
                            linearLayoutManager.findLastVisibleItemPosition()

                        // Compares the last visible row with the final index. For example, with 7
                        // rows, a last visible position of 6 reports that the policy element was
                        // shown, and this repeats each time the scroll settles at the bottom.
                        if (lastVisibleItem == adapter.datas.size - 1) {
                            UMAnalyticsHelper.reportEvent(
                                activity,
                                "subscribe_page_inapp_v4.7",
                                "element_shown_policy"
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Does nothing if the fragment has no activity or the activity is destroyed; otherwise shows
     * the progress HUD until the callback runs.
     */
    fun refreshData() {
        activity?.let {
            if (!it.isDestroyed) {
                XCProgressHUD.show(activity)
                val args = JSONObject()
                args.put("vip_page_version", "v2")
                args.put("vip_commodity_version", "v2")
                ServerHelper.post(
                    activity,
                    "/ugc/daltenix/vip/config/get",
                    args
                ) { task ->
                    val result = task.m_result
                    // isAdded stops the fragment from touching its views when the response arrives
                    // after it has been detached.
                    if (result._succ && isAdded) {
                        val entObj = result._data.getJSONObject("ent")
                        val vipInfoEnt = JsonConvertUtils.fromJson(
                            entObj.toString(),
                            VipConfigInfoEnt::class.java
                        )
                        // The rows must exist before initVipBtnClick runs, because the product
                        // rows are built with productSelCtr.
                        initBottomView(vipInfoEnt.vip_page.leads_button)
                        initAdapter(vipInfoEnt)
                        productSelCtr.initVipBtnClick()
                        val cancelAnytime = vipInfoEnt.vip_page.cancel_anytime
                        vipBottom.setTvCancel(cancelAnytime)
                    }
                    // The HUD is dismissed whether the request succeeded or not.
                    XCProgressHUD.dismiss(activity)

                }
            }
        }
    }

    /**
     * Turns item_list into rows in server order; types other than the five handled are skipped.
     */
    private fun initAdapter(ent: VipConfigInfoEnt) {
        val datalist = ArrayList<RecyclerDataAdapter<*>>()
        val baseActivity = activity as BaseActivity
        // Counts the titles seen, but only whether it is zero matters for the offset.
        var titleType = 0
        var group = ArrayList<VipTypeInfo>(2)
        for (info in ent.vip_page.item_list) {
            when (info.type) {
                "title" -> {
                    // The first title gets a smaller top offset than the following ones
                    if (titleType == 0) {
                        datalist.add(
                            VipSubTitleAdapter(
                                info,
                                baseActivity,
                                resources.getDimensionPixelOffset(R.dimen.dp_12)
                            )
                        )
                    } else {
                        datalist.add(
                            VipSubTitleAdapter(
                                info,
                                baseActivity,
                                resources.getDimensionPixelOffset(R.dimen.dp_32)
                            )
                        )
                    }
                    titleType++
                }
                "img" -> {
                    datalist.add(VipSubImgAdapter(info, baseActivity))
                }
                "vip_detail" -> {
                    // vip_detail items are paired into one row per two. With 5 such items, two
                    // group rows are added and the fifth stays in group and is not shown.
                    group.add(info)
                    if (group.size == 2) {
                        datalist.add(VipSubImgTitleGroupAdapter(group, baseActivity))
                        // A fresh list is needed because the group adapter just added keeps a
                        // reference to the old one.
                        group = ArrayList<VipTypeInfo>(2)
                    }
                }
                "vip_commodity_list" -> {
                    // The commodities come from ent.vip_commodity, not from this item, so each
                    // vip_commodity_list entry adds the whole commodity list.
                    val vipCommodities = ent.vip_commodity.commodity_list
                    for (commodity in vipCommodities) {
                        // Changes the parsed object in place. An activity end_time of 120 becomes
                        // 125, while 200 is left unchanged.
                        if (commodity.is_vip_activity() && commodity.activity_info.end_time <= 180L) {
                            commodity.activity_info.end_time += 5
                        }
                        // Discounted commodities use the sales row layout and the rest use the
                        // plain product row, and both share productSelCtr for selection.
                        if (commodity.is_discounted()) {
                            datalist.add(VipSubProductSalesAdapter(commodity, baseActivity, productSelCtr))
                        } else {
                            datalist.add(VipSubProductAdapter(commodity, baseActivity, productSelCtr))
                        }
                    }
                }
                "faq_info" -> {
                    datalist.add(VipSubFaqAdapter(info, baseActivity))
                }
            }
        }
        adapter.setDataList(datalist, true)
    }

    private fun initBottomView(vipLeads: VipLeadsBtn?) {
        // When the online config reports the safe version, the leads button stays hidden whatever
        // the server sent.
        if (OnlineConfig.getInstance().isSafeVersion) {
            vipBottom.showTwoBtn(false)
            return
        }
        // The second button is shown only when leads data exists and has a non-empty route;
        // otherwise a single button is shown.
        if (vipLeads != null && !TextUtils.isEmpty(vipLeads.button_route)) {
            vipBottom.showTwoBtn(true)
            val buttonText = vipLeads.button_text
            val buttonColor = vipLeads.button_color

            // The click routes to the server-given route and then reports the click.
            vipBottom.setLeadsBtn(buttonText, buttonColor) {
                Router.getInstance().route(activity, vipLeads.button_route)
                UMAnalyticsHelper.reportEvent(
                    activity,
                    "VIP订阅页",
                    "完成课程解锁VIP按钮_click"
                )
            }
        } else {
            vipBottom.showTwoBtn(false)
        }
    }

    fun reportThirdPaySuccess(event: TypedValue2) {
        try {
            // The cast throws if the event value is not a PbbVipPay, and the catch below turns
            // that into a logged stack trace.
            val value = event.value as PbbVipPay
            // Channel 16 is excluded from these three reports. For other channels, the per-product
            // event id is the selected product id plus "_pur_success".
            if (value.channelid != 16) {
                UMAnalyticsHelper.reportEvent(
                    activity,
                    "third_payment_alert",
                    "purchase_success_" + value.channelid
                )
                val eventId = productSelCtr.getSelProductId() + "_pur_success"
                UMAnalyticsHelper.reportEvent(activity, eventId, eventId)
                UMAnalyticsHelper.reportEvent(
                    activity,
                    "purchase_success_sum",
                    "purchase_success_sum"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportVisit() {
        try {
            // Null or empty ids are sent as "empty". For example, "" is reported as commodity_id
            // "empty".
            val allProductId = productSelCtr.getSelProductId()
            var selId = allProductId
            if (allProductId.isNullOrEmpty()) {
                selId = "empty"
            }
            ClickTracker.report(
                activity,
                1,
                Util.getJsonString("commodity_id", selId),
                "10.2_A1030139_page.2_Default_area.2_A1120094_ele"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts a purchase-success event for other EventBus subscribers; it is a new TypedValue2 with
     * a different type constant.
     */
    private fun paySuccess() {
        EventBus.getDefault().post(TypedValue2(OverseaEventType.kPurchaseSuccess))
    }

}
