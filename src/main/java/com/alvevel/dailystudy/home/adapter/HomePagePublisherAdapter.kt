/*
 * Binds one row of a publisher module, where several rows share the same module data and differ
 * only by groupNo. Each image view in the row shows the entry at offset groupNo * 2 plus the
 * view's position in info.list. That position is stored in the view's tag so that onClick can find
 * the same entry again and open its route through Router. Only the row with groupNo 0 shows the
 * module title and reports the module show event, so the module reports once however many rows it
 * spans.
 */
package com.alvevel.dailystudy.home.adapter

import android.text.TextUtils
import android.view.View
import app.image.ImageLoaderManager
import app.util.AppContextHolder
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.dailystudy.home.model.DataInfoPublisher
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.view.HomePagePublisherView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

/**
 * index is the module's position on the page and is reported as a 1-based ele_order; groupNo picks
 * which slice of info.list this row shows.
 */
class HomePagePublisherAdapter constructor(
    val data: HomePageData,
    val info: DataInfoPublisher,
    val index: Int,
    val groupNo: Int
) : RecyclerDataAdapter<HomePagePublisherView>(HomePagePublisherView::class.java), View.OnClickListener {

    override fun bindItemHolder(view: HomePagePublisherView?, position: Int, itemCount: Int) {
        view?.setTitle(data.title)
        view?.getPublisherViews()?.forEachIndexed { index, imageView ->
            val publisher = info.list?.getOrNull(groupNo * 2 + index)
            // The tag holds the position inside the row, not the list offset; onClick adds groupNo
            // * 2 again to find the entry.
            imageView.tag = index
            if (publisher == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space, so a short last row
                // does not shift its icons.
                imageView.visibility = View.INVISIBLE
            } else {
                imageView.visibility = View.VISIBLE
                ImageLoaderManager.getInstance().displayImage(publisher.icon, imageView)
            }
            imageView.setOnClickListener(this)
        }
        // For example, with groupNo 1 the first two views show entries 2 and 3 and the title stays
        // hidden; only groupNo 0 reports.
        if (groupNo == 0) {
            view?.setTitleVisible(true)
            report()
        } else {
            view?.setTitleVisible(false)
        }
    }

    override fun onClick(v: View?) {
        // Routing needs an Activity, so a click from a view with no Activity context does nothing.
        val activity = ActivityUtil.getActivity(v?.context) ?: return
        val index = v?.tag
        // A missing tag, or a tag that is not an Int, leaves nothing to look up.
        if (index == null || index !is Int) return
        // An offset past the end of the list, or a null list, gives null and the click is ignored.
        info.list?.getOrNull(groupNo * 2 + index)?.let {
            if (!TextUtils.isEmpty(it.route)) {
                Router.getInstance().open(activity, it.route)
            }
        }
    }

    fun report() {
        val map = HashMap<String, Any?>()
        // ele_order is 1-based, so a module at index 0 is reported as 1.
        map["ele_order"] = index + 1
        map["module_id"] = data.id
        map["show_style_spe"] = data.style
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "首页_v2110", "模块_show", map
        )
    }
}
