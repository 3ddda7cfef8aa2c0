/*
 * Binds one collected PicBookInfo to a MyPurchaseBookItemView row and handles taps on it. A tap
 * opens the book's detail route. A long press asks for confirmation, removes that book from the
 * collection and then calls the owning activity's updateList so the list reloads. The activity
 * reference is kept so that reload can be triggered from inside the network callback.
 */
package com.alvevel.dailystudy.picbook.collect

import android.view.View
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.util.NetCallback
import com.alvevel.dailystudy.R
import com.alvevel.dailystudy.model.PicBookInfo
import com.alvevel.dailystudy.picbook.PicBookOperator
import com.alvevel.dailystudy.picbook.model.CollectRequest
import com.alvevel.dailystudy.picbook.model.EmptyResponse
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.toast.ToastUtil
import router.Router

class MyCollectedBookItemAdapter(val activity: MyCollectedBookActivity, val data: PicBookInfo?): RecyclerDataAdapter<MyPurchaseBookItemView>(
        MyPurchaseBookItemView::class.java), View.OnClickListener, View.OnLongClickListener {


    override fun onClick(v: View?) {
        val act = ActivityUtil.findActivity(v?.context) ?: return
        // The route puts the book id in as a decimal and isVip as text. For example, bookId 42
        // with isVip true gives /daltenix/detail/42?isVip=true.
        val route = String.format("/daltenix/detail/%d?isVip=%s",
                data?.bookId, data?.isVip)
        Router.getInstance().open(act, route)
    }

    override fun onLongClick(v: View?): Boolean {
        // Returns false when no activity can be found from the view's context, so in that case the
        // long press is not consumed.
        val act = ActivityUtil.findActivity(v?.context) ?: return false
        val tip = v?.context?.getString(R.string.product_audio_delete_tip)
        SDAlertDlg.showDlg(tip, act) { isYes ->
            if (isYes) {
                UMAnalyticsHelper.reportEvent(v?.context, "Ears_Playlist", "确定删除绘本")
                XCProgressHUD.show(act)
                val request = CollectRequest()
                // If the book data is missing, the request falls back to id 0.
                request.bookId = data?.bookId ?: 0
                PicBookOperator.removeToCollect(act, request, object : NetCallback<EmptyResponse>() {
                    override fun onFailure(errorCode: Int, msg: String) {
                        XCProgressHUD.dismiss(act)
                        ToastUtil.showMessage(msg)
                    }

                    override fun onResponse(response: EmptyResponse?) {
                        XCProgressHUD.dismiss(act)
                        // The list is reloaded only after the server confirms the removal.
                        activity.updateList()
                    }
                })
            }
        }.let {
            it.setConfirmText(v?.context?.getString(R.string.delete))
        }
        // Returning true consumes the long press whether or not the user later confirms.
        return true
    }

    override fun bindItemHolder(view: MyPurchaseBookItemView?, position: Int, itemCount: Int) {
        // The thumbnail uses the tiny cover size, and a null level is passed as 0.
        view?.setImageUrl(data?.cover?.tiny)
        view?.setTitle(data?.title)
        view?.setLevel(data?.level?:0)
        // Listeners are set on every bind, so a reused row view always reports to the item
        // currently bound to it.
        view?.setOnClickListener(this)
        view?.setOnLongClickListener(this)
    }
}
