/*
 * Shows the first entry of a module's info list as a single top video, and opens the player for
 * that same entry when it is clicked. Both binding and clicking check for a null or empty list
 * first. When starting the player, missing ids or cover sizes fall back to zero.
 */
package cartoon.adapters

import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.cartoon.CartoonPlayerActivity
import com.alvevel.cartoon.model.CartoonModuleData
import com.alvevel.cartoon.view.CartoonTopVideoView

class CartoonTopVideoAdapter(private val moduleData: CartoonModuleData) :
    RecyclerDataAdapter<CartoonTopVideoView>(CartoonTopVideoView::class.java),
    CartoonTopVideoView.OnVideoClickedListener {

    override fun bindItemHolder(view: CartoonTopVideoView?, position: Int, index: Int) {
        bindVideoView(view, position, index)
    }

    fun bindVideoView(view: CartoonTopVideoView?, position: Int, index: Int) {
        view?.onVideoClickedListener = this@CartoonTopVideoAdapter
        // A null list counts as size 0, so nothing is loaded for a missing or empty module.
        if ((moduleData.info?.size ?: 0) > 0) {
            val data = moduleData.info?.get(0)
            // If there is no media_info, the view is left without a video.
            data?.media_info?.let {
                view?.loadVideo(it.url, it.title, it.cover_width, it.cover_height)
            }
        }
    }

    override fun onVideoClicked(view: CartoonTopVideoView) {
        if ((moduleData.info?.size ?: 0) > 0) {
            val data = moduleData.info?.get(0)
            CartoonPlayerActivity.start(
                ActivityUtil.getActivity(view.context),
                data?.media_info?.multimedia_id ?: 0L,
                data?.tag_info?.tag_id ?: 0L,
                data?.media_info?.cover_width ?: 0,
                data?.media_info?.cover_height ?: 0,
                data?.media_info?.title,
                data?.media_info?.url
            )
        }
    }
}
