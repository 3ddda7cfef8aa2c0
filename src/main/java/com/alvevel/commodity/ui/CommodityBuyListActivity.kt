/*
 * Shows who exchanged a given commodity. There are two ways in: openBoughtList goes through the
 * router with the id in the route, and start launches this activity directly with the id as an
 * intent extra. initData reads that extra, and initViews uses it together with qvBuyList from
 * getViews. initViews builds the query and adapter, binds them to the list view and loads the
 * first page. onCreate reports an analytics entry event.
 */
package com.alvevel.commodity.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.app.BaseActivity
import com.alvevel.commodity.model.CommodityBuyList
import com.obvalia.data.UMAnalyticsHelper
import com.alvevel.reading.overseas.R
import router.Router

class CommodityBuyListActivity : BaseActivity() {
    companion object {
        private val EXTRA_COMMODITY_ID = "commodity_id"

        /**
         * Does nothing when the context cannot be resolved to an Activity. For example, id 42
         * opens "/commodity/bought/list/42".
         */
        fun openBoughtList(context: Context, commodityId: Long){
            var activity: Activity? = ActivityUtil.getActivity(context)

            if (activity == null){
                return
            }
            val routeUri = String.format("/commodity/bought/list/%d", commodityId)
            Router.getInstance().open(activity, routeUri)
        }

        fun start(context: Context, commodityId: Long){
            context.startActivity(Intent(context, CommodityBuyListActivity::class.java).apply {
                putExtra(EXTRA_COMMODITY_ID, commodityId)
            })
        }
    }

    private lateinit var qvBuyList: QueryListView
    private lateinit var mCommodityBuyList: CommodityBuyList
    private lateinit var mCommodityBuyAdapter: CommodityBuyListAdapter
    private var commodityId: Long = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_commodity_buy_list
    }

    override fun getViews() {
        qvBuyList = findViewById<QueryListView>(R.id.qvBuyList)!!
    }

    override fun initData(): Boolean {
        // A missing extra and an explicit id of 0 both read as 0, and both make initData return
        // false.
        commodityId = intent.getLongExtra(EXTRA_COMMODITY_ID, 0)
        return commodityId != 0L
    }

    override fun initViews() {
        mCommodityBuyList = CommodityBuyList(commodityId)
        mCommodityBuyAdapter = CommodityBuyListAdapter(this, mCommodityBuyList)
        mCommodityBuyAdapter.setTexts("My_Collection", "查看兑换的人点击")
        qvBuyList.bindQuery(mCommodityBuyList, mCommodityBuyAdapter)

        // This is needed because binding alone does not start a request here; the call is what
        // loads the first page.
        qvBuyList.scrollToTopAndRefresh()
    }

    override fun registerListeners() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs on every onCreate, so a recreated activity reports the event again.
        UMAnalyticsHelper.reportEvent(this, "My_Collection", "查看兑换人列表进入")
    }

}
