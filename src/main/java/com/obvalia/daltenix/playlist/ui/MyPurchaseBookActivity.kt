/*
 * Screen listing the books in one purchased package, fetched page by page. start passes the
 * package id as an intent extra. initData turns off pull-to-refresh, registers this activity and
 * starts loading, and the recycler view then calls acquireData with each page offset. Each request
 * posts the offset and package id. The response's books become MyPurchaseBookCell items passed to
 * onLoadSuccess; an error calls onLoadFailed and shows a toast.
 */
package com.obvalia.daltenix.playlist.ui

import android.app.Activity
import android.content.Intent
import app.network.ApiClient
import com.alvevel.business.app.BaseActivity
import app.ids.LayoutIds
import res.ResourceIds
import com.alvevel.business.recycler.ItemBinder
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.ResponseCallback
import com.obvalia.daltenix.playlist.model.MyPurchaseBookRequest
import com.obvalia.daltenix.playlist.model.MyPurchaseBookResponse
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject

class MyPurchaseBookActivity : BaseActivity(), PageOffsetRefreshRecyclerView.OnPageOffsetDataAcquireListener {
    companion object {
        fun start(activity: Activity, pkgId: Long) {
            val intent = Intent(activity, MyPurchaseBookActivity::class.java)
            intent.putExtra("KEY_PKG_ID", pkgId)
            activity.startActivity(intent)
        }
    }
    private var recyclerView: PageOffsetRefreshRecyclerView? = null;
    override fun getLayoutId(): Int {
        return LayoutIds.activity_my_purchase_book
    }

    override fun initViews() {
        this.recyclerView = findViewById(ResourceIds.recView)
    }

    override fun initData() {
        this.recyclerView?.setPullToRefresh(false)
        this.recyclerView?.setOnPageOffsetDataAcquireListener(this)
        this.recyclerView?.startLoad()
    }

    override fun initListeners() {

    }

    override fun isDataValid(): Boolean {
        return true
    }

    override fun acquireData(view: PageOffsetRefreshRecyclerView?, offset: Int) {
        val req = MyPurchaseBookRequest()
        req.offset = offset
        // A missing extra yields package id 0, which is still sent.
        req.pkgid = intent.getLongExtra("KEY_PKG_ID", 0)
        // The body is the request object serialized to JSON and parsed back into a JSONObject.
        // This activity is passed as the tag.
        ApiClient.postWithTag(this,"/ugc/daltenix/pkg/purchase/detail",
            JSONObject(JsonConvertUtils.toJson(req)),
            object : ResponseCallback<MyPurchaseBookResponse>(){
                override fun onFailure(errorCode: Int, errorMsg: String?) {
                    recyclerView?.onLoadFailed();
                    ToastUtil.show(errorMsg);
                }

                override fun onSuccess(resp:MyPurchaseBookResponse?) {
                    val cells= arrayListOf<ItemBinder<*>>()
                    // A null at any step of the response chain leaves the list empty, and that
                    // empty page is still reported as a success.
                    resp?.ent?.pkgInfo?.bookInfo?.forEach { cells.add(MyPurchaseBookCell(it)) }
                    recyclerView?.onLoadSuccess(cells)

                }
            })
    }
}
