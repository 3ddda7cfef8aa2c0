/*
 * Binds a "see more" footer. A tap on its title opens the cartoon home route and logs a click
 * event that has no activity and no extra parameters.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.view.CartoonSeeMoreView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class CartoonSeeMoreAdapter(val activity: BaseActivity)
    : RecyclerDataAdapter<CartoonSeeMoreView>(CartoonSeeMoreView::class.java, 2), View.OnClickListener {

    override fun bindItemHolder(view: CartoonSeeMoreView?, position: Int, viewType: Int) {
        // If the view or its title is null, no listener is attached and tapping does nothing.
        view?.tvTitle?.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        Router.getInstance().open(activity, "/video/cartoonhome")
        UMAnalyticsHelper.reportEvent("new_main_page", "click_more_video")
    }
}
