/*
 * Binds a cartoon section header. Every bind logs a show event and every tap on "more" logs a
 * click event; both use the report map held by the shared CartoonListCtr. A tap opens the cartoon
 * home route.
 */
package com.alvevel.reading.overseas.card.adapter

import android.app.Activity
import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.controller.CartoonListCtr
import com.alvevel.reading.overseas.card.view.CartoonTitleViewV2
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class CartoonTitleAdapterV2(
    var title: String,
    val activity: Activity,
    var ctr: CartoonListCtr
) : RecyclerDataAdapter<CartoonTitleViewV2>(CartoonTitleViewV2::class.java, 2), View.OnClickListener {

    override fun bindItemHolder(v: CartoonTitleViewV2?, position: Int, viewType: Int) {
        if (v != null) {
            v.setTitle(title)
            v.tvMore?.setOnClickListener(this)
        }
        // This runs on every bind, including when the view is null, so repeated binds log repeated
        // events.
        UMAnalyticsHelper.reportEvent(activity, "new_main_page", "show_more_video", ctr.reportMap)
    }

    override fun onClick(p0: View?) {
        // The route opens before the click is reported.
        Router.getInstance().open(activity, "/video/cartoonhome")
        UMAnalyticsHelper.reportEvent(activity, "new_main_page", "click_more_video", ctr.reportMap)
    }
}
