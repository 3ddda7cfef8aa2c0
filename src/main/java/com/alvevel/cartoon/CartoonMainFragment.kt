/*
 * Loads the cartoon home page from the server and shows it as a two-column grid of module rows,
 * with video autoplay driven by scrolling. loadData posts to the homepage endpoint behind a
 * progress HUD. On success, buildItems turns each module into a row adapter by module_type,
 * replaces the list and asks the autoplay helper to check again. On failure, the message appears
 * in the empty view, whose button retries. A login event only raises needRefresh, and the reload
 * waits for the next onResume; views and the helper are bound in onCreateView, before loading
 * starts in onActivityCreated.
 */
package com.alvevel.cartoon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.video.autoplay.AutoPlayHelper
import app.video.autoplay.ScrollAutoPlayHelper
import app.util.IdRes
import app.util.LayoutRes2
import cartoon.adapters.CartoonIpsAdapter
import cartoon.adapters.CartoonTopVideoAdapter
import cartoon.adapters.CartoonVideosAdapter
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.DeviceUtils
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.BaseEventType
import com.alvevel.business.app.TracedFragment
import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.cartoon.model.CartoonMainResponse
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.utils.toast.ToastUtil
import app.util.TypedValue2
import tracking.ClickTracker
import com.alvevel.dailystudy.home.view.NormalItemDecoration

class CartoonMainFragment : TracedFragment() {
    /**
     * Error view: hidden on every successful load, shown with the server message on failure, and
     * its button calls loadData again.
     */
    var evEmpty: BaseRefreshEmptyView? = null
        private set

    private var recyclerView: RecyclerView? = null

    /**
     * Set by a login event and cleared in onResume after it starts a reload.
     */
    private var needRefresh = false

    /**
     * The span lookup in onCreateView reads this adapter's datas by position, so rows and span
     * sizes stay in step.
     */
    var adapter = BaseRecyclerAdapter<RecyclerDataAdapter<*>>()
        private set

    /**
     * Built over the recycler in onCreateView, then paused in onPause, resumed in refresh and
     * asked to re-check after each successful load.
     */
    var listHelper: AutoPlayHelper? = null
        private set

    /**
     * Maps modules in server order; null entries and types other than 100, 200 and 300 are
     * dropped, and a null response gives an empty list. Example: types [100, 300, 200, 300] give
     * top video, videos(0, 1), ips, videos(1, 3).
     */
    private fun buildItems(cartoonMainResponse: CartoonMainResponse?): ArrayList<RecyclerDataAdapter<*>> {
        val items = ArrayList<RecyclerDataAdapter<*>>()
        // position of each video module among the video modules only
        var videosIndex = 0
        cartoonMainResponse?.ent?.module_infos?.forEachIndexed { index, cartoonModuleData ->
            when (cartoonModuleData?.module_type) {
                100 -> {
                    items.add(CartoonTopVideoAdapter(cartoonModuleData))
                }
                200 -> {
                    items.add(CartoonIpsAdapter(cartoonModuleData))
                }
                300 -> {
                    // videosIndex counts only video modules, while index is the raw position in
                    // module_infos, skipped modules included.
                    items.add(CartoonVideosAdapter(cartoonModuleData, videosIndex, index))
                    videosIndex++
                }
            }

        }

        return items
    }

    override fun getLayoutResId(): Int {
        return LayoutRes2.fragment_cartoon_main
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loading starts only after onCreateView has bound evEmpty, the recycler and listHelper,
        // which the callbacks use.
        loadData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the root view from getLayoutResId.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        this.evEmpty = view?.findViewById(IdRes.ev_empty)
        this.recyclerView = view?.findViewById(IdRes.recycler_view)
        evEmpty?.setBtnClickListener {
            loadData()
        }

        val spanCount = 2
        val layoutManager = GridLayoutManager(context, spanCount)
        this.recyclerView?.layoutManager = layoutManager
        // In portrait every row spans both columns; in landscape, top-video and ips rows take one
        // column each so two can sit side by side, and all other rows stay full width.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (DeviceUtils.isPortrait(context)) {
                    return spanCount
                } else {
                    val item = adapter.datas?.get(position)
                    if (item is CartoonTopVideoAdapter) {
                        return 1
                    } else if (item is CartoonIpsAdapter) {
                        return 1
                    }
                }

                return spanCount
            }
        }
        this.recyclerView?.adapter = adapter
        // The status-bar height in pixels is converted with pxToDp and passed as the decoration's
        // top spacing, with 32 as the bottom.
        val space = StatusBarUtils.getStatusBarHeight(context)
        this.recyclerView?.addItemDecoration(
            NormalItemDecoration(
                top = DeviceUtils.pxToDp(space.toFloat(), context).toInt(),
                bottom = 32
            )
        )

        listHelper = ScrollAutoPlayHelper(recyclerView)
        return view
    }

    override fun onEventMainThread(event: TypedValue2?) {
        super.onEventMainThread(event)
        // Only flags the change; the reload happens when the fragment is next resumed, not while
        // it may be hidden.
        if (event?.type == BaseEventType.kNewUserLogin) {
            needRefresh = true
        }
    }

    override fun onPause() {
        super.onPause()
        listHelper?.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, so returning to the page counts as another entry.
        UMAnalyticsHelper.reportEvent("动画_首页", "页面进入")
        ClickTracker.report(
            context, 1,
            Util.getJsonString(), "10.2_A1030351_page.2_Default_area.2_A1030352_ele"
        )
        if (this.needRefresh) {
            loadData()
            // loadData is asynchronous, so the flag is cleared as soon as the request is sent, not
            // when it finishes.
            this.needRefresh = false
        }
    }

    override fun refresh() {
        super.refresh()
        // Resumes playback of the current item, balancing the pause done in onPause.
        this.listHelper?.playCurrent()
    }

    private fun loadData() {
        // The HUD is dismissed in both onSuccess and onFailure.
        XCProgressHUD.show(this.activity)
        ServerHelper.post(
            this.activity,
            "/ugc/album/multimedia/homepage/get",
            null,
            object : TracerNetCallback<CartoonMainResponse>(this) {
                override fun onSuccess(response: CartoonMainResponse?) {
                    XCProgressHUD.dismiss(this@CartoonMainFragment.activity)
                    evEmpty?.visibility = View.GONE
                    // Rows are rebuilt from scratch on each success; a null response yields no
                    // rows, yet the empty view is still hidden.
                    adapter.setDataList(buildItems(response), true)

                    // Rows have just changed, so the autoplay helper checks again which item to
                    // play.
                    listHelper?.scheduleCheck()
                }

                override fun onFailure(code: Int, message: String) {
                    XCProgressHUD.dismiss(this@CartoonMainFragment.activity)
                    ToastUtil.show(message)
                    // The failure message doubles as the empty view's hint, next to its retry
                    // button.
                    evEmpty?.setHintText(message)
                    evEmpty?.visibility = View.VISIBLE
                }
            })

    }
}
