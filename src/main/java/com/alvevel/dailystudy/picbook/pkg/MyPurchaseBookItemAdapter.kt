/*
 * Binds one BookInfo to a MyPurchaseBookItemView as a list row, showing cover, title and level.
 * Because the adapter is itself the row's click listener, a click reads the book from this
 * instance and routes to its detail page.
 */
package com.alvevel.dailystudy.picbook.pkg

import android.view.View
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.dailystudy.picbook.collect.MyPurchaseBookItemView
import com.alvevel.dailystudy.picbook.model.MyPurchaseBookResponse
import router.Router

class MyPurchaseBookItemAdapter(val data: MyPurchaseBookResponse.BookInfo?) : RecyclerDataAdapter<MyPurchaseBookItemView>(MyPurchaseBookItemView::class.java) , View.OnClickListener{

    /**
     * A null holder is skipped, and a missing level is shown as 0.
     */
    override fun bindItemHolder(itemHolder: MyPurchaseBookItemView?, position: Int, itemCount: Int) {
        itemHolder?.let {
            it.setImageUrl(data?.cover?.tiny)
            it.setTitle(data?.title)
            it.setLevel(data?.level ?: 0)

            it.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        // If no activity can be resolved from the view's context, the click does nothing.
        val activity = ActivityUtil.getActivity(v?.context)
        // With a null data, both format arguments are null and the formatter writes "null" in
        // their place.
        activity?.let {
            // With bookId 42 and isVip true, this yields "/daltenix/detail/42?isVip=true".
            val routerPath = String.format("/daltenix/detail/%d?isVip=%s", data?.bookId, data?.isVip)
            Router.getInstance().route(it, routerPath)
        }
    }
}
