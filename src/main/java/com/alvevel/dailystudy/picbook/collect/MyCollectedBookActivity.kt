/*
 * Shows the user's collected picture books in a recycler list and lets them clear the whole
 * collection. The recycler view calls back into onPageOffsetDataAcquire, which posts one list
 * request and wraps each returned book in a MyCollectedBookItemAdapter. Those items call
 * updateList after they delete a single book. The list is also refreshed on every resume and after
 * a successful clear-all. The view fields are null until getViews assigns them, which is why each
 * use goes through a safe call.
 */
package com.alvevel.dailystudy.picbook.collect

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.app.TracedActivity
import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.model.CollectPageRequest
import com.alvevel.dailystudy.model.MyCollectedListResponse
import com.alvevel.dailystudy.picbook.PicBookOperator
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import com.obvalia.utils.toast.ToastUtil
import router.Router
import java.util.ArrayList
import org.json.JSONObject

class MyCollectedBookActivity : TracedActivity(),
        PageOffsetRefreshRecyclerView.OnPageOffsetDataAcquireListener, View.OnClickListener {

    private var ivClean: ImageView? = null
    var recView: PageOffsetRefreshRecyclerView? = null

    companion object {
        const val KEY_ROUTE = "/user/collections"
        /**
         * open navigates through the router using KEY_ROUTE, while openByRoute starts this
         * activity directly with an explicit Intent.
         */
        fun open(activity: Activity) {
            Router.getInstance().open(activity, KEY_ROUTE)
        }

        fun openByRoute(activity: Activity) {
            activity.startActivity(Intent(activity, MyCollectedBookActivity::class.java))
        }
    }

    private fun onClearCollectList() {
        val msg = getString(R.string.product_collect_delete_all_tip)
        // Nothing is deleted unless the user confirms, and the let block relabels the cancel and
        // confirm buttons of the returned dialog.
        SDAlertDlg.showDlg(msg, this) { isYes ->
            if (isYes) {
                XCProgressHUD.show(this)
                PicBookOperator.removeAllCollect(this, object : NetCallback<EmptyResponse>() {
                    override fun onFailure(errorCode: Int, msg: String) {
                        XCProgressHUD.dismiss(this@MyCollectedBookActivity)
                        ToastUtil.showMessage(msg)
                    }

                    override fun onResponse(response: EmptyResponse?) {
                        // On success the list is refreshed before the progress indicator is
                        // dismissed and the success toast is shown. On failure only the indicator
                        // is dismissed and the server message is toasted, so the list stays as it
                        // was.
                        recView?.refresh()
                        XCProgressHUD.dismiss(this@MyCollectedBookActivity)
                        ToastUtil.showMessageRes(R.string.delete_suc)
                    }
                })
            }
        }.let {
            it.setCancelText(getString(R.string.cancel))
            it.setConfirmText(getString(R.string.confirm))
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.daily_study_act_my_collected_book
    }

    override fun getViews() {
        recView = findViewById(R.id.recView)
        ivClean = findViewById(R.id.ivClean)
    }

    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        mNavBar.setLeftText(R.string.mine_my_favorites)
        // With pull-to-refresh off, reloads come from the refresh calls in this class rather than
        // from a user gesture.
        recView?.setPullToRefresh(false)
        recView?.setOnPageOffsetDataAcquireListener(this)
        // The empty state is customised only when the first child of the empty group is a
        // BaseRefreshEmptyView; otherwise the default empty view is left untouched.
        recView?.emptyGroup?.let {
            if (it.childCount > 0) {
                val child = it.getChildAt(0)
                if (child is BaseRefreshEmptyView) {
                    child.setHintImgResource(R.drawable.daily_study_img_picbook_empty_fish)
                    child.setHintText(R.string.play_list_empty_tip)
                    child.setBtnShow(false)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClean -> {
                onClearCollectList()
            }
        }
    }

    /**
     * The offset is ignored and the limit is Integer.MAX_VALUE, so every call asks for the whole
     * collection in one page. For example, a call at offset 0 and a later call at offset 20 send
     * the same request.
     */
    override fun onPageOffsetDataAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {
        val request = CollectPageRequest()
        request.limit = Integer.MAX_VALUE
        ServerHelper.post(this, "/ugc/daltenix/collect/list/get", JSONObject(JsonConvertUtils.toJson(request)), object : TracerNetCallback<MyCollectedListResponse>(this) {
            override fun onFailure(code: Int, message: String?) {
                // A failed load is reported to the list view and the message is toasted. The
                // message may be null.
                recView?.onLoadFailed()
                ToastUtil.showMessage(message)
            }

            override fun onSuccess(response: MyCollectedListResponse?) {
                // A null response still reaches setDataList, with an empty list, instead of
                // skipping the update.
                val data = ArrayList<MyCollectedBookItemAdapter>()
                response?.getSortedBooks()?.forEach {
                    val item = MyCollectedBookItemAdapter(this@MyCollectedBookActivity, it)
                    data.add(item)
                }
                recView?.setDataList(data)
            }
        })

    }

    /**
     * Reloading on every resume means changes made while this screen was hidden show up when it
     * returns.
     */
    override fun onResume() {
        super.onResume()
        updateList()
    }

    override fun registerListeners() {
        ivClean?.setOnClickListener(this)
    }

    /**
     * Called by item adapters after a single book has been removed.
     */
    fun updateList() {
        recView?.refresh()
    }
}
