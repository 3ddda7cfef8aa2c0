/*
 * Binds a module's title header and its "more" link. For module type 9, every bind logs a show
 * event, and a tap opens the cartoon home tab and logs a click event; both events use the module's
 * report map. Other module types log nothing, and a tap passes an empty route to the router.
 */
package com.alvevel.reading.overseas.card.adapter

import android.app.Activity
import android.view.View
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.controller.CardAdapterHelper
import com.alvevel.reading.overseas.card.model.CardModuleData
import com.alvevel.reading.overseas.card.view.CartoonTitleViewV2
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class CardTitleAdapter(val activity: Activity, var moduleData:CardModuleData)
    : RecyclerDataAdapter<CartoonTitleViewV2>(CartoonTitleViewV2::class.java, 2), View.OnClickListener {

    /**
     * Called from bindItemHolder, so the event is logged again each time the header is rebound.
     */
    private fun reportVisit() {
        if (moduleData.moduletype == 9L) {
            UMAnalyticsHelper.reportEvent(activity, "new_main_page", "show_more_video",
                CardAdapterHelper.getReportMap(moduleData))
        }
    }

    private fun reportClick() {
        if (moduleData.moduletype == 9L) {
            UMAnalyticsHelper.reportEvent(activity, "new_main_page", "click_more_video",
                CardAdapterHelper.getReportMap(moduleData))
        }
    }

    /**
     * Maps the module type to a router path; only type 9L gets a non-empty route.
     */
    private fun getRoute():String {
        return when (moduleData.moduletype) {
            9L -> {
                "/tabbar/switch/cartoonhome"
            }
            else -> {
                ""
            }
        }

    }

    override fun bindItemHolder(v: CartoonTitleViewV2?, position: Int, viewType: Int) {
        if (v != null) {
            v.setTitle(moduleData.title)
            // The adapter itself is the click listener; if the view has no tvMore, no click
            // handling is set up.
            v.tvMore?.setOnClickListener(this)
        }
        reportVisit()
    }

    override fun onClick(p0: View?) {
        // The route is opened first and the click is reported afterwards, even when the route is
        // empty.
        Router.getInstance().open(activity, getRoute())
        reportClick()
    }
}
