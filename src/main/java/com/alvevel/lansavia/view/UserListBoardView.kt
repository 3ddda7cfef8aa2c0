/*
 * Shows a paged, pull-to-refresh ranking board whose rows come from a rank-list request and whose
 * footer shows the current user's own entry. The host passes the request to setRequest, which
 * stores it and refreshes the list. The list then calls onPageOffsetDataAcquire, which sends the
 * stored request, feeds the ranks back to the list and puts the owner entry in the footer. Pending
 * HTTP work tied to this view is cancelled when it leaves the window.
 */
package com.alvevel.lansavia.view

import lansavia.adapter.UserRankAdapter
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.QuizRequestApi
import com.alvevel.lansavia.ViewIds
import com.alvevel.lansavia.model.QuizListBoardRequest
import com.alvevel.lansavia.model.QuizListBoardResponse
import com.alvevel.lansavia.utils.NetCallback
import com.obvalia.network.HttpTask
import com.obvalia.utils.toast.ToastUtil

class UserListBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PageOffsetRefreshRecyclerView.OnPageOffsetDataAcquireListener {

    private val ivStartGame by lazy { findViewById<ImageView>(ViewIds.ivStartGame) }
    private val vBottomUserSelf by lazy { findViewById<UserBoardItemView>(ViewIds.vBottomUserSelf) }
    private val rcView by lazy { findViewById<PageOffsetRefreshRecyclerView>(ViewIds.rcView) }
    private val tvTitle by lazy { findViewById<TextView>(ViewIds.tvTitle) }
    private val ivClose by lazy { findViewById<ImageView>(ViewIds.ivClose) }

    /**
     * Reused for every page load; it stays null until setRequest, so loads the list asks for
     * before then fetch nothing.
     */
    private var request: QuizListBoardRequest? = null

    init {
        inflate(context, LayoutIds.viewUserListBoard, this)

        rcView.run {
            setAutoLoadMore(true)
            setPageBreak(false)
            setPullToRefresh(true)
            setPullEnabled(true)
            setOnPageOffsetDataAcquireListener(this@UserListBoardView)

            // Restyles the recycler's empty state, but only when its first child is the base empty
            // view: a white hint inviting users to take the challenge, and no button.
            if (emptyGroup != null && emptyGroup.childCount > 0) {
                val child: View = emptyGroup.getChildAt(0)
                if (child is BaseRefreshEmptyView) {
                    child.run {
                        setHintText("暂无上榜人员，快来挑战！")
                        hintTv.setTextColor(Color.WHITE)
                        setBtnShow(false)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels HTTP work registered under this view, the same object passed to getRankList
        // below.
        HttpTask.cancelAll(this)
    }

    override fun onPageOffsetDataAcquire(
        view: PageOffsetRefreshRecyclerView?,
        offset: Long
    ) {
        request?.let { request ->
            QuizRequestApi.getRankList(this@UserListBoardView, request, object : NetCallback<QuizListBoardResponse>() {
                override fun onFailure(code: Int, message: String?) {
                    ToastUtil.show(message)
                    // Reports the failure back to the list that asked for the page, after the
                    // message is toasted.
                    view?.onLoadFailed()
                }

                override fun onResponse(response: QuizListBoardResponse?) {
                    // Each rank entry is wrapped in its own adapter item; a null response or
                    // missing rank list gives an empty page, which is still reported as a success.
                    val datas: MutableList<UserRankAdapter> = ArrayList()
                    response?.ent?.rank?.forEach {
                        datas.add(UserRankAdapter(it))
                    }
                    view?.onLoadSuccess(datas)

                    // The footer is hidden when the response has no owner entry and filled in
                    // otherwise.
                    val userSelf: QuizListBoardResponse.UserRankData? = response?.ent?.owner
                    if (userSelf == null) {
                        vBottomUserSelf.bindUserSelf(null)
                    } else {
                        vBottomUserSelf.bindUserSelf(userSelf)
                    }
                }
            })
        }
    }

    fun setCloseListener(listener: OnClickListener) {
        ivClose.setOnClickListener(listener)
    }

    fun setCurrentLevel(level: Int) {
        tvTitle.text = "LV.${level}排行月榜"
    }

    fun setStartGameListener(listener: OnClickListener) {
        ivStartGame.setOnClickListener(listener)
    }

    fun setRequest(request: QuizListBoardRequest) {
        this.request = request
        // Refreshing is what makes the list ask for data again through onPageOffsetDataAcquire,
        // now with the new request.
        rcView.refresh()
    }

    /**
     * Null-safe receiver, so a missing footer view is skipped. A null entry hides the footer;
     * otherwise its fields are copied in and the row is marked as the current user, without a
     * divider.
     */
    private fun UserBoardItemView?.bindUserSelf(data: QuizListBoardResponse.UserRankData?) {
        this?.setRootViewVisible(data != null)

        data?.let {
            this?.setAvatar(it.avatar)
            this?.setIsMyself(true)
            this?.setUserName(it.name)
            this?.setNum(it.rank)
            this?.setStartNum(it.starCount)
            this?.setCostTime(it.duration)
            this?.setShowDividerLine(false)
        }
    }
}
