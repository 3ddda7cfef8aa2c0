/*
 * Binds a recommendation module that features one picture book, using data parsed from the
 * module's info JSON. Each bind fills the view and sends a module show event followed by a book
 * show event. A click sends a book click event and then opens the book's detail page by its id.
 */
package com.alvevel.dailystudy.home.adapter

import android.graphics.Color
import android.view.View
import app.util.AppContextHolder
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.dailystudy.home.model.DataInfoRecommend
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.view.HomePageRecommendView
import com.alvevel.dailystudy.picbook.PicBookDetailActivity
import com.obvalia.data.UMAnalyticsHelper

class HomePageRecommendAdapter constructor(
    val data: HomePageData,
    val index: Int
) : RecyclerDataAdapter<HomePageRecommendView>(HomePageRecommendView::class.java),
    View.OnClickListener {
    /**
     * Parsed once, when the adapter is built, from the string form of data.info; if it gives null,
     * every field read below is null and bookId falls back to 0.
     */
    private val info = JsonConvertUtils.fromJson(data.info.toString(), DataInfoRecommend::class.java)

    override fun bindItemHolder(view: HomePageRecommendView?, position: Int, itemCount: Int) {
        view?.setTitle(data.title)
        view?.setSubTitle(info?.title)
        view?.setDesc(info?.desc)
        view?.setImg(info?.icon)
        view?.setOnClickListener(this)
        // The background colour is applied only when the parsed info has one; otherwise the view
        // keeps its current background.
        info?.backgroundColor?.let {
            view?.setBgColor(Color.parseColor(it))
        }
        // Show events are sent on every bind, so each rebind reports again.
        report()
    }

    override fun onClick(v: View?) {
        val map = HashMap<String, Any?>()
        map["module_id"] = data.id
        // A missing book id is reported as 0, and the same 0 is passed to the detail page below.
        map["book_id"] = info?.bookId ?: 0L
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "首页_v2110", "模块内绘本_click", map
        )
        PicBookDetailActivity.open(v?.context, info?.bookId ?: 0L)
    }

    /**
     * Sends two events in order: the module show with its 1-based position, then the show for the
     * featured book, whose ele_order is always 1.
     */
    fun report() {
        var map = HashMap<String, Any?>()
        map["ele_order"] = index + 1
        map["module_id"] = data.id
        map["show_style_spe"] = data.style
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "首页_v2110", "模块_show", map
        )

        // A fresh map is built for the second event, so it carries none of the first event's keys.
        map = HashMap()
        map["ele_order"] = 1
        map["module_id"] = data.id
        map["book_id"] = info?.bookId ?: 0L
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "首页_v2110", "模块内绘本_show", map
        )
    }
}
