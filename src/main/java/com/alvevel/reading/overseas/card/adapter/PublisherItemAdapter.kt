/*
 * Shows a publisher's picture; a tap reports an event named by the publisher's label, then opens
 * the Flutter publisher book list for that publisherid when the "book_pulish_list" function is
 * enabled, or otherwise switches to the reading home tab.
 */
package com.alvevel.reading.overseas.card.adapter

import android.view.View
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.reading.overseas.card.model.PublisherInfo
import com.alvevel.reading.overseas.card.view.PicPublisherItemView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import app.flutter.FlutterConfig
import router.Router

class PublisherItemAdapter(val data: PublisherInfo, val activity: BaseActivity) :
    RecyclerDataAdapter<PicPublisherItemView>(PicPublisherItemView::class.java), View.OnClickListener {

    override fun onClick(view: View?) {
        UMAnalyticsHelper.reportEvent("new_main_page", data.label)
        // The function flag alone decides the destination; the event above is reported in both
        // cases.
        if (FlutterConfig.isFunctionEnabled("book_pulish_list")) {
            val json = JsonMap()
            json.put("publisherid", data.publisherid)
            Router.getInstance().routeWithParams(activity, "/flutter?url=/publisherBookList", json)
        } else {
            Router.getInstance().route(activity, "/tabbar/switch/readinghome")
        }
    }

    /**
     * A null view is skipped; binding only sets the picture and attaches this adapter as its click
     * listener.
     */
    override fun bindItemHolder(view: PicPublisherItemView?, position: Int, viewType: Int) {
        view?.let {
            view.setIcon(data.pic)
            view.setIconClickListener(this)
        }
    }

}
