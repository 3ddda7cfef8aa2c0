/*
 * Binds a home-page library theme card from a HomePageData, taking its background color from info
 * parsed as DataInfoLibraryTheme. One report method sends either a show or a click event with the
 * same module fields. A click listener is set only when a route exists, and it reports and routes
 * only when an Activity is found.
 */
package com.alvevel.dailystudy.home.adapter

import android.graphics.Color
import app.util.AppContextHolder
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.dailystudy.home.model.DataInfoLibraryTheme
import com.alvevel.dailystudy.home.model.HomePageData
import com.alvevel.dailystudy.home.view.HomePageLibraryThemeView
import com.obvalia.data.UMAnalyticsHelper
import router.Router

/**
 * info is the HomePageData itself; info.info holds the raw JSON parsed into themeInfo.
 */
class HomePageLibraryThemAdapter(val info: HomePageData, val index: Int) :
    RecyclerDataAdapter<HomePageLibraryThemeView>(HomePageLibraryThemeView::class.java) {

    /**
     * Parsed once at construction; if info.info is null, a null string is passed to fromJson.
     */
    private var themeInfo: DataInfoLibraryTheme? =
        JsonConvertUtils.fromJson<DataInfoLibraryTheme>(
            info.info?.toString(),
            DataInfoLibraryTheme::class.java
        )

    /**
     * The default false sends the show event; true sends the click event, with index + 1 as
     * ele_order in both.
     */
    fun report(report: Boolean = false) {
        val map = HashMap<String, Any?>()
        map["ele_order"] = index + 1
        map["module_id"] = info.id
        map["show_style_spe"] = info.style
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "首页_v2110",
            if (report) "模块_click" else "模块_show",
            map
        )
    }

    override fun bindItemHolder(holder: HomePageLibraryThemeView?, position: Int, itemCount: Int) {
        holder?.setText(info.title)
        holder?.setDesc(info.desc)
        holder?.setImg(info.icon)
        // The background is set only when a color is present; parseColor throws on a malformed
        // string.
        themeInfo?.backgroundColor?.let { holder?.setBgColor(Color.parseColor(it)) }

        val route = info.route
        // With a null route this adapter sets no click listener on the holder.
        route?.let { r ->
            holder?.setClickedListener {
                val activity = ActivityUtil.getActivity(it?.context)
                // The click event is sent before routing, and only when an Activity was found.
                if (activity != null) {
                    report(true)
                    Router.getInstance().open(activity, r)
                }
            }
        }
        // A show event is sent on every call of bindItemHolder.
        report()
    }
}
