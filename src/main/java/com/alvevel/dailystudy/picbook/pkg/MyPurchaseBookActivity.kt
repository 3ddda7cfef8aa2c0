/*
 * Shows the books bought within one package as a list. initViews hands data loading to the
 * recycler view with this activity as its listener. onPageOffsetDataAcquire posts the offset and
 * the package id from the intent to the server, wraps each returned book in a
 * MyPurchaseBookItemAdapter, and reports success or failure back to the view. After each
 * successful response a hint dialog may appear, but only once for its key. The companion offers
 * two ways in: a router path, or an explicit intent that carries the package id.
 */
package com.alvevel.dailystudy.picbook.pkg

import android.app.Activity
import android.content.Intent
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.NetCallback
import com.alvevel.business.util.OnceOnlyChecker
import com.alvevel.business.widget.StandDialogBuilder
import com.alvevel.business.widget.standdlg.BaseStandardDialog
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.picbook.model.MyPurchaseBookRequest
import com.alvevel.dailystudy.picbook.model.MyPurchaseBookResponse
import com.obvalia.utils.toast.ToastUtil
import router.Router
import org.json.JSONObject

class MyPurchaseBookActivity : BaseActivity(), PageOffsetRefreshRecyclerView.OnPageOffsetDataAcquireListener {
    companion object {
        const val KEY_ROUTE = "/user/purchase"

        /**
         * Passes only the route path, and no package id is attached here.
         */
        fun open(activity: Activity) {
            Router.getInstance().route(activity, KEY_ROUTE)
        }

        /**
         * Puts pkgId under KEY_PKG_ID, the same key that onPageOffsetDataAcquire reads back.
         */
        fun openByRoute(activity: Activity, pkgId: Long) {
            activity.startActivity(Intent(activity, MyPurchaseBookActivity::class.java).apply {
                putExtra("KEY_PKG_ID", pkgId)
            })
        }

    }

    /**
     * Null until getViews runs, so every use goes through a safe call.
     */
    private var recView: PageOffsetRefreshRecyclerView? = null

    override fun getLayoutResId(): Int {
        return R.layout.daily_study_act_my_purchase_book
    }

    override fun getViews() {
        recView = findViewById(R.id.recView)
    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        // With pull-to-refresh turned off, the only load started here is the refresh() call below,
        // made after the listener is attached.
        recView?.setPullToRefresh(false)
        recView?.setOnPageOffsetDataAcquireListener(this)
        recView?.refresh()
    }

    /**
     * Builds the request from the view's offset and the intent extra, serializes it to JSON
     * through JsonConvertUtils, and posts it; the callback fills or fails recView.
     */
    override fun onPageOffsetDataAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {
        MyPurchaseBookRequest().apply {
            this.offset = offset
            // If the extra is absent, as when the activity is reached through open(), this reads
            // as 0.
            this.pkgid = intent.getLongExtra("KEY_PKG_ID", 0L)
        }.let {
            // The request object becomes a JSON string and then a JSONObject, so the field names
            // sent are the ones the serializer produces.
            ServerHelper.post(this, "/ugc/daltenix/int/pkgbook/book/list", JSONObject(JsonConvertUtils.toJson(it)), object : NetCallback<MyPurchaseBookResponse>() {
                override fun onResponse(response: MyPurchaseBookResponse?) {
                    // A null response or a missing nested field gives an empty list. That list is
                    // still passed on, so the view leaves its loading state. The answer holds the
                    // whole package, so no further page is asked for.
                    val datas = ArrayList<MyPurchaseBookItemAdapter>()
                    response?.ent?.pkgInfo?.bookInfo?.forEach {
                        datas.add(MyPurchaseBookItemAdapter(it))
                    }
                    recView?.onLoadSuccess(datas)

                    // This runs after onLoadSuccess so the list is already handed over before any
                    // dialog appears.
                    checkNeedShowHint()
                }

                override fun onFailure(code: Int, msg: String?) {
                    // A failure marks the view as failed and shows the server message; no hint is
                    // checked on this path.
                    recView?.onLoadFailed()
                    ToastUtil.show(msg)
                }
            })
        }
    }

    private fun checkNeedShowHint() {
        // The dialog shows only when tryConsumeOnce returns true for this key.
        if (!OnceOnlyChecker.INSTANCE.tryConsumeOnce("pkg_hint_turn_hor")) {
            return
        }

        // The dialog has only a negative button, and that button just dismisses it.
        StandDialogBuilder(this).setContentColorRes(R.string.update_notice)
            .setTitleRes(R.string.pkg_hint_turn_hor)
            .setNegativeRes(R.string.confirm) {dialog: BaseStandardDialog?, which: Int ->
                dialog?.dismiss()
            }.show()
    }

    override fun registerListeners() {
    }


}
