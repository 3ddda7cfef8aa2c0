/*
 * Binds one work item to a MyPurchaseBookItemView and handles the taps on that row, with one
 * adapter instance per work. bindItemHolder fills in cover, title, level, date and score, then
 * registers this adapter as the share, click and long-click listener. A share tap asks
 * PicBookOperator for share content, shows a progress HUD until the callback arrives, and hands
 * any non-empty content to the system share sheet. Any other tap opens the work's router path. A
 * long press asks for confirmation, deletes the product through ProductOperator, and on success
 * calls the owning activity's updateList so the list reloads.
 */
package com.alvevel.dailystudy.picbook.work

import android.graphics.Color
import android.view.View
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.share.SystemShareHelper
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.picbook.PicBookOperator
import com.alvevel.dailystudy.picbook.collect.MyPurchaseBookItemView
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import com.alvevel.dailystudy.picbook.model.MyWorkBookResponse
import com.alvevel.dailystudy.picbook.model.ShareBookRequest
import com.alvevel.dailystudy.picbook.model.ShareBookResponse
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.toast.ToastUtil
import router.Router

class MyWorkBookItemAdapter(
    val activity: MyWorksBookActivity,
    val data: MyWorkBookResponse.WorkMobInfo?
) : RecyclerDataAdapter<MyPurchaseBookItemView>(
    MyPurchaseBookItemView::class.java
), View.OnClickListener, View.OnLongClickListener {

    override fun onClick(view: View?) {
        // The share button and the whole row both report to this listener, so the view id decides:
        // tvShare shares, and every other view opens the work.
        if (view?.id == R.id.tvShare) {
            shareProduct(view)
            return
        }
        // If findActivity yields null, the tap is ignored with no feedback.
        val hostActivity = ActivityUtil.findActivity(view?.context) ?: return
        Router.getInstance().open(
            hostActivity,
            data?.router
        )
    }

    private fun shareProduct(view: View?) {
        // Missing product or book ids are sent as 0.
        val req = ShareBookRequest().apply {
            linkType = 5
            productId = this@MyWorkBookItemAdapter.data?.productid?: 0
            bookId = this@MyWorkBookItemAdapter.data?.book?.bookId?: 0L
            origin = 2
        }
        // The HUD is shown only after the host activity is found, so the early return never leaves
        // a spinner open.
        val hostActivity = ActivityUtil.findActivity(view?.context) ?: return
        UMAnalyticsHelper.reportEvent("我的_作品页", "分享按钮_click")
        XCProgressHUD.show(hostActivity)
        PicBookOperator.sharePicBook(this, req, object: NetCallback<ShareBookResponse>() {
            override fun onFailure(code: Int, msg: String?) {
                // Both callbacks dismiss the HUD first, so it closes on success and on failure
                // alike.
                XCProgressHUD.dismiss(hostActivity)
                ToastUtil.show(msg)
            }

            override fun onResponse(response: ShareBookResponse?) {
                XCProgressHUD.dismiss(hostActivity)
                val json = response?.ent?.getShareContent()
                // When the share content is null or empty, the HUD closes and nothing is shared,
                // with no message.
                if (!json.isNullOrEmpty()) {
                    SystemShareHelper.share(hostActivity, "Share To", json)
                }
            }
        })
    }

    override fun onLongClick(view: View?): Boolean {
        // Ask for confirmation before deleting the product
        val dlg = SDAlertDlg.show(
            view?.context?.getString(R.string.product_audio_delete_tip), activity
        ) {
            // The dialog's boolean result gates the request; when it is false, nothing is sent and
            // no HUD is shown.
            if (it) {
                XCProgressHUD.show(activity)
                // A missing product id is sent as 0.
                ProductOperator.deleteProduct(
                    data?.productid ?: 0L,
                    object : NetCallback<EmptyResponse>() {
                        override fun onFailure(code: Int, msg: String?) {
                            XCProgressHUD.dismiss(activity)
                            ToastUtil.show(msg)
                        }

                        override fun onResponse(response: EmptyResponse?) {
                            XCProgressHUD.dismiss(activity)
                            // Reloading through the activity removes the deleted row, because the
                            // list is rebuilt from the server.
                            activity.updateList()
                        }

                    })
            }
        }
        // The confirm label is set after the dialog has been shown.
        dlg.setConfirmText(view?.context?.getString(R.string.delete))
        // Returning true consumes the long press.
        return true
    }

    override fun bindItemHolder(item: MyPurchaseBookItemView?, position: Int, itemCount: Int) {
        item?.setImageUrl(data?.book?.cover?.tiny)
        item?.setTitle(data?.book?.title)
        item?.setLevel(data?.book?.level ?: 0)
        // publish time is given in seconds
        item?.setDate((data?.publishtime ?: 0L)*1000)
        // Only state 2 shows a numeric score; every other state shows the unpublished text in
        // grey. Inside this branch data is smart-cast to non-null.
        if (data?.state == 2) {
            val score: Int = data.score
            // scores below 30 are not shown
            if (score < 30) {
                item?.setScore("")
            } else {
                item?.setScore("$score")
                item?.setScoreColor(Color.parseColor("#ff9900"))
            }
        } else {
            item?.setScore(item.resources.getString(R.string.read_product_state_unpublished))
            item?.setScoreColor(Color.parseColor("#cccccc"))
        }
        // Listeners are attached on every bind, so each callback acts on this adapter's own data.
        item?.setOnShareClickListener(this)
        item?.setOnClickListener(this)
        item?.setOnLongClickListener(this)
    }
}
