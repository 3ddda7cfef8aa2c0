/*
 * Binds a module's info list into a CartoonIpsItemView and handles clicks on its items. Each bind
 * sets this adapter as the click listener and passes the whole info list to the view. A click
 * first logs a tracking event, then opens a flutter route carrying the clicked item's tag_id, and
 * finally reports an analytics event that uses a one-based order.
 */
package cartoon.adapters

import android.view.View
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.cartoon.model.CartoonModuleData
import com.alvevel.cartoon.model.ModuleInfoData
import com.alvevel.cartoon.view.CartoonIpsItemView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import router.Router
import tracking.ClickTracker

class CartoonIpsAdapter(private val moduleData: CartoonModuleData) :
    RecyclerDataAdapter<CartoonIpsItemView>(CartoonIpsItemView::class.java),
    CartoonIpsItemView.OnItemClickedListener {
    override fun bindItemHolder(view: CartoonIpsItemView?, position: Int, index: Int) {
        bindIpsItem(view, position, index)
    }

    fun bindIpsItem(view: CartoonIpsItemView?, position: Int, index: Int) {
        // Reassigned on each bind so that a reused view reports its clicks back to this adapter.
        view?.onItemClickedListener = this@CartoonIpsAdapter
        view?.setIpsData(moduleData.info)
    }

    override fun onItemClicked(view: View, data: ModuleInfoData, position: Int) {
        ClickTracker.track(view?.context, 2, Util.getJsonString("ip_id", data.tag_info.tag_id.toString()), "10.2_A1030351_page.2_Default_area.2_A1030355_ele")
        Router.getInstance().open(ActivityUtil.getActivity(view?.context), "/flutter?url=/cartoonIp&tag_id=${data.tag_info.tag_id}")

        val map = mutableMapOf<String, Any>()
        // ele_order is one-based, so the item at position 0 is reported as 1.
        map.put("ele_order", (position + 1))
        map.put("tag_id", data.tag_info.tag_id.toString())
        UMAnalyticsHelper.reportEvent(view?.context, "动画_首页", "上方四列按钮_click", map)
    }
}
