/*
 * Binds one row of a home-page cartoon module, each instance showing up to three video covers from
 * info.list picked by groupNo. The view calls back through VideoItemListener: the more button
 * routes to the cartoon tab, and a video click builds a player route from the chosen item, then
 * logs a click event with its order and id. Only the group 0 row shows the title and calls
 * report(), which logs the module and every video in the list.
 */
package com.alvevel.dailystudy.home.adapter

import android.graphics.Color
import app.util.AppContextHolder
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.dailystudy.home.model.DataInfoCartoon
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.view.HomepageCartoonView
import com.obvalia.data.UMAnalyticsHelper
import router.Router
import java.net.URLEncoder

class HomePageCartoonAdapter(val data: HomePageData, val info: DataInfoCartoon, val index: Int, val groupNo: Int) :
    RecyclerDataAdapter<HomepageCartoonView>(HomepageCartoonView::class.java), HomepageCartoonView.VideoItemListener {
    override fun onMoreClicked(view: HomepageCartoonView) {
        // A missing activity is passed to Router as null here rather than ending the click.
        val activity = view.context?.let { ActivityUtil.getActivity(it) }
        Router.getInstance().open(activity, "/tabbar/switch/cartoonhome")
        UMAnalyticsHelper.reportEvent("首页_v2110", "动画tv更多按钮_click")
    }

    /**
     * itemNo is treated as 1-based, since the list is read at moduleOrder - 1: groupNo 1 and
     * itemNo 2 give moduleOrder 5, list index 4, and 5 is also sent as ele_order.
     */
    override fun onVideoClicked(view: HomepageCartoonView, itemNo: Int) {
        val moduleOrder = groupNo * 3 + itemNo
        val item = info.list?.getOrNull(moduleOrder - 1)
        item ?: return
        val activity = view.context?.let { ActivityUtil.getActivity(it) }
        // title and url are URL-encoded as UTF-8 so characters such as & or = in them cannot split
        // the query string; tvId and tagId go in unencoded.
        Router.getInstance().open(
            activity,
            "/newvideo/player?multimedia_id=${item.tvId}&tag_id=${item.tagId}&title=${URLEncoder.encode(
                item.title,
                "utf-8"
            )}&url=${URLEncoder.encode(item.url, "utf-8")}"
        )
        val map = HashMap<String, Any?>()
        map["ele_order"] = moduleOrder
        map["module_id"] = data.id
        map["video_id"] = item.tvId
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "首页_v2110", "动画视频_click", map)
    }

    fun report() {
        val map = HashMap<String, Any?>()
        map["ele_order"] = index + 1
        map["module_id"] = data.id
        map["show_style_spe"] = data.style
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "首页_v2110", "模块_show", map)

        // Show events list every video in the module with its list position + 1 as ele_order; a
        // null entry reports video_id 0.
        info.list?.forEachIndexed { index, cartoonItem ->
            val map = HashMap<String, Any?>()
            map["ele_order"] = index + 1
            map["module_id"] = data.id
            map["video_id"] = cartoonItem?.tvId ?: 0L
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "首页_v2110", "动画视频_show", map)
        }
    }

    override fun bindItemHolder(holder: HomepageCartoonView?, position: Int, itemCount: Int) {
        holder?.setTitle(data.title)
        val color = info.btnColor
        if (color != null) {
            // parseColor throws IllegalArgumentException on a malformed color string.
            holder?.setTvMoreBgColor(Color.parseColor(color))
        }
        // Each group shows three videos.
        holder?.setCovers(
            info.list?.getOrNull(groupNo * 3)?.icon,
            info.list?.getOrNull(groupNo * 3 + 1)?.icon,
            info.list?.getOrNull(groupNo * 3 + 2)?.icon
        )
        holder?.setVideoItemListener(this)
        // Only the first group shows the title and reports, so show events come from one row per
        // module.
        if (groupNo == 0) {
            holder?.setTitleVisible(true)
            report()
        } else {
            holder?.setTitleVisible(false)
        }
    }
}
