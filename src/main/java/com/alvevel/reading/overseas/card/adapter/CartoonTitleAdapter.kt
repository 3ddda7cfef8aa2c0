/*
 * Binds a cartoon section header with a title and a "more" icon. Tapping the icon opens the
 * cartoon home route and logs a click event with no parameters. Binding logs nothing.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.view.CartoonTitleView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class CartoonTitleAdapter(var title: String, val activity: BaseActivity)
    : RecyclerDataAdapter<CartoonTitleView>(CartoonTitleView::class.java, 2), View.OnClickListener {

    override fun bindItemHolder(view: CartoonTitleView?, position: Int, viewType: Int) {
        view?.setTitle(title)
        // The listener goes only on ivMore; the rest of the header does not respond to taps.
        view?.ivMore?.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        Router.getInstance().open(activity, "/video/cartoonhome")
        UMAnalyticsHelper.reportEvent("new_main_page", "click_more_video")
    }
}
