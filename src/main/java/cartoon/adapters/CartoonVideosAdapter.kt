/*
 * Binds one module as a card of video covers with a title and a colored "more" button, and turns
 * clicks into player launches or a route to the module's tab. The constructor's colorIndex picks
 * the button color, and areaOrder is sent to analytics as a one-based area position. Each bind
 * also reports show events for up to three covers plus one tracking event. Cover clicks arrive
 * with a one-based index, which is mapped back to an entry in the info list.
 */
package cartoon.adapters

import android.graphics.Color
import android.view.View
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.cartoon.CartoonPlayerActivity
import com.alvevel.cartoon.model.CartoonModuleData
import com.alvevel.cartoon.view.CartoonVideosItemView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import router.Router
import tracking.ClickTracker
import kotlin.math.min

class CartoonVideosAdapter(private val moduleData: CartoonModuleData, private val colorIndex: Int, private val areaOrder: Int) :
    RecyclerDataAdapter<CartoonVideosItemView>(CartoonVideosItemView::class.java),
    CartoonVideosItemView.VideoItemListener {

    private val colors = arrayOf("#83D321", "#FF7894", "#888CFF", "#35A8E7")

    override fun bindItemHolder(view: CartoonVideosItemView?, position: Int, index: Int) {
        bindVideosItem(view, position, index)
    }

    fun bindVideosItem(view: CartoonVideosItemView?, position: Int, index: Int) {
        view?.videoItemListener = this@CartoonVideosAdapter
        view?.setTitle(moduleData.title)
        // colorIndex wraps around the four colors; for example, 5 % 4 = 1 picks the second color.
        view?.setTvMoreBgColor(Color.parseColor(colors[colorIndex % colors.size]))
        view?.setCovers(moduleData.info)
        // report a show event for each of the first three covers
        var reportCount = min(3, moduleData.info?.size ?: 0)
        for (i in 0 until reportCount) {
            val data = moduleData.info[i]

            val hashMap = mutableMapOf<String, Any>()
            hashMap.put("video_id", (data?.media_info?.multimedia_id ?: 0L).toString())
            hashMap.put("ele_order", (i + 1))
            hashMap.put("list_id", moduleData.module_id.toString())
            hashMap.put("ele_area_order", (areaOrder + 1))
            UMAnalyticsHelper.reportEvent(view?.context, "动画_首页", "动画TV卡片_show", hashMap)
        }
        ClickTracker.track(view?.context, 1, Util.getJsonString("list_id", moduleData.module_id.toString()), "10.2_A1030351_page.2_Default_area.2_A1030353_ele")
    }

    override fun onCoverClicked(view: CartoonVideosItemView, index: Int) {
        // The view sends a one-based index, so index 1 selects info[0]; zero or out-of-range
        // values do nothing.
        val pos = index - 1
        if (pos >= 0 && pos < (moduleData.info?.size ?: 0)) {
            val mediaInfo = moduleData.info?.get(pos)?.media_info
            val tagInfo = moduleData.info?.get(pos)?.tag_info

            CartoonPlayerActivity.start(
                ActivityUtil.getActivity(view.context),
                mediaInfo?.multimedia_id ?: 0L,
                tagInfo?.tag_id ?: 0L,
                mediaInfo?.cover_width ?: 0,
                mediaInfo?.cover_height ?: 0,
                mediaInfo?.title,
                mediaInfo?.url
            )

            ClickTracker.track(view.context, 2, Util.getJsonString("list_id", moduleData.module_id.toString(), "video_id", (mediaInfo?.multimedia_id ?: 0L).toString()), "10.2_A1030351_page.2_Default_area.2_A1030354_ele")
            val hashMap = mutableMapOf<String, Any>()
            hashMap.put("video_id", (mediaInfo?.multimedia_id ?: 0L).toString())
            // The raw one-based index is reported here, matching the i + 1 used for show events.
            hashMap.put("ele_order", index)
            hashMap.put("list_id", moduleData.module_id.toString())
            hashMap.put("ele_area_order", (areaOrder + 1))
            UMAnalyticsHelper.reportEvent(view.context, "动画_首页", "动画TV卡片_click", hashMap)
        }
    }

    override fun onMoreClicked(view: CartoonVideosItemView) {
        ClickTracker.track(view.context, 2, Util.getJsonString("list_id", moduleData.module_id.toString()), "10.2_A1030351_page.2_Default_area.2_A1030357_ele")

        // The module_id is passed as the parent_tag_id of the tab route.
        Router.getInstance().open(ActivityUtil.getActivity(view.context), "/flutter?url=/cartoonTab&parent_tag_id=${moduleData.module_id}")
    }
}
