/*
 * Shows the signed-in user's works as a paged, auto-loading list. initViews turns off
 * pull-to-refresh, turns on load-more, registers this activity as the page listener, starts a
 * refresh and customises the empty view. For each offset the recycler asks for,
 * onPageOffsetDataAcquire posts the offset and the user id. It then reports the next offset and
 * the more flag back, and wraps each sorted work in a MyWorkBookItemAdapter. Item adapters call
 * updateList after a delete so the list reloads.
 */
package com.alvevel.dailystudy.picbook.work

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.picbook.model.MyWorkBookResponse
import com.alvevel.dailystudy.picbook.model.MyWorkListRequest
import com.obvalia.utils.toast.ToastUtil
import router.Router
import org.json.JSONObject

class MyWorksBookActivity : BaseActivity(), PageOffsetRefreshRecyclerView.OnPageOffsetDataAcquireListener {
    /**
     * This is null until getViews runs, and every use is null-safe.
     */
    private var recView: PageOffsetRefreshRecyclerView? = null


    companion object {
        /**
         * The intent carries no extras, because the owner comes from the signed-in account.
         */
        fun openByRoute(activity: Activity) {
            activity.startActivity(Intent(activity, MyWorksBookActivity::class.java))
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.daily_study_act_my_work_book
    }

    override fun getViews() {
        recView = findViewById(R.id.recView)
    }

    override fun initViews() {
        recView?.setPullToRefresh(false)
        recView?.setAutoLoadMore(true)
        recView?.setOnPageOffsetDataAcquireListener(this)
        updateList()
        // Customize the empty view with a button leading to the picture book library
        val group: Any? = recView?.getEmptyGroup()
        if (group is ViewGroup) {
            if (group.childCount > 0) {
                val emptyView: Any? = group.getChildAt(0)
                if (emptyView is BaseRefreshEmptyView) {
                    emptyView.setHintImgResource(R.drawable.daily_study_img_picbook_empty_fish)
                    emptyView.setHintText(R.string.user_product_list_empty)
                    emptyView.setBtnText(R.string.user_product_list_action)
                    emptyView.setBtnShow(true)
                    emptyView.setBtnClickListener {
                        Router.getInstance().open(this,"/flutter?url=/picbookLibrary")
                    }
                }
            }
        }
    }

    override fun initData(): Boolean {
        return true
    }

    override fun registerListeners() {

    }

    /**
     * The offset comes from the recycler, which is given the server's offset in onLoadSuccess.
     */
    override fun onPageOffsetDataAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {
        val req = MyWorkListRequest().apply {
            this.offset = offset
            this.owner = AppHolder.getInstance().account.userId
        }
        ServerHelper.post(
            this,
            "/ugc/daltenix/product/uid/list",
            JSONObject(JsonConvertUtils.toJson(req)),
            object : NetCallback<MyWorkBookResponse>() {
                override fun onFailure(code: Int, msg: String?) {
                    // On failure the recycler is told and the server message is shown in a toast,
                    // and no items are set.
                    recView?.onLoadFailed()
                    ToastUtil.show(msg)
                }

                override fun onResponse(response: MyWorkBookResponse?) {
                    recView?.apply {
                        // A missing ent is reported as offset 0 with more set to false.
                        onLoadSuccess(response?.ent?.offset ?: 0, response?.ent?.more ?: false)
                    }
                    // When the sorted list is null, an empty list is still passed to setItems.
                    val books = ArrayList<MyWorkBookItemAdapter>()
                    response?.getSortedWorkInfos()?.forEach {
                        books.add(
                            MyWorkBookItemAdapter(
                                this@MyWorksBookActivity,
                                it
                            )
                        )
                    }
                    recView?.setItems(books)
                }
            })
    }

    /**
     * This delegates to the recycler's refresh and is used both at start-up and by item adapters
     * after a delete.
     */
    fun updateList() {
        recView?.refresh()
    }
}
