/*
 * Plays one cartoon video beside a chooser list of related videos and switches a fullscreen mode
 * on and off. newInstance stores tvId, url, title and tagId, which onActivityCreated reads: the
 * passed item plays at once if it has a url, and the list endpoint is queried by tag and id. When
 * the list arrives, the matching entry is selected and, if the passed url was empty, played from
 * the list. Fullscreen follows video callbacks: hideTask enters it a delay after onPrepared, taps
 * toggle it and completion leaves it. multimediaId holds the current item's id and goes into every
 * tracking and analytics report.
 */
package com.alvevel.cartoon

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.util.IdRes
import app.util.LayoutRes2
import com.alvevel.business.app.TracedFragment
import com.alvevel.business.app.TracerNetCallback
import com.alvevel.business.server.ServerHelper
import com.alvevel.cartoon.model.CartoonListResponse
import com.alvevel.cartoon.model.MediaInfoData
import com.alvevel.cartoon.view.CartoonListView
import com.alvevel.cartoon.view.CartoonVideoView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.utils.toast.ToastUtil
import app.util.DeviceUtils
import tracking.ClickTracker
import org.json.JSONObject
import common.PlayTracker

class CartoonPlayerFragment : TracedFragment(), CartoonListView.OnItemChooseListener,
    CartoonVideoView.VideoViewListener,
    View.OnClickListener {

    companion object Factory {
        /**
         * The bundle keys here must match those read back in onActivityCreated.
         */
        fun newInstance(tvId: Long, url: String?, title: String?, tagId: Long): CartoonPlayerFragment {
            val fragment = CartoonPlayerFragment()
            val bundle = Bundle()
            bundle.putLong("tvId", tvId)
            bundle.putString("url", url)
            bundle.putString("title", title)
            bundle.putLong("tagId", tagId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var coverView: ImageView? = null
    private var videoView: CartoonVideoView? = null
    private var listView: CartoonListView? = null
    private var playTracker: PlayTracker? = null
    /**
     * Makes enterFullscreen and exitFullscreen no-ops when already in the target mode.
     */
    private var fullscreen = false
    /**
     * True when opened without a url; the list response then supplies the url to play.
     */
    private var urlEmpty = false

    /**
     * Id of the current item, attached to every report; updated in onItemSelected.
     */
    private var multimediaId: Long = 0

    /**
     * Milliseconds from onPrepared until hideTask runs.
     */
    private val hideDelay = 3000L

    // switches to fullscreen once playback has run for a while without seeking
    private var hideTask = Runnable {
        if (fullscreen) {
            return@Runnable
        }
        // The == true and == false checks mean a null videoView never enters fullscreen; dragging
        // the seek bar also blocks it.
        if (videoView?.isPlaying() == true && videoView?.seekBarDraging == false) {
            enterFullscreen()
        }
    }

    /**
     * Loads the videos sharing tagId, shows them all, then selects the entry whose id is tvId.
     */
    private fun loadMediaList(tvId: Long, tagId: Long) {
        ServerHelper.post(
            this.activity, "/ugc/album/multimedia/list",
            JSONObject().apply {
                try {
                    put("tag_id", tagId)
                    put("multimedia_id", tvId)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // apply is inline, so this return leaves loadMediaList and no request is sent.
                    return
                }
            },
            object : TracerNetCallback<CartoonListResponse>(this) {

                override fun onSuccess(response: CartoonListResponse?) {
                    listView?.setData(response?.ent?.media_infos)
                    response?.ent?.media_infos?.let {
                        for (mediaInfoData in it) {
                            // Each entry matching the starting id is selected; it is also played
                            // only when the start had no url, so the already-playing video isn't
                            // restarted.
                            if (tvId == mediaInfoData.multimedia_id) {
                                if (urlEmpty) {
                                    onItemSelected(mediaInfoData)
                                }
                                listView?.selectData(mediaInfoData)
                            }
                        }
                    }
                }

                override fun onFailure(code: Int, message: String) {
                    ToastUtil.show(message)
                }
            })
    }

    /**
     * Hides the cover and list and gives the video square corners with no padding, so it fills the
     * screen.
     */
    private fun enterFullscreen() {
        if (fullscreen) {
            return
        }
        fullscreen = true
        coverView?.visibility = View.GONE
        listView?.visibility = View.GONE
        videoView?.setCorner(0)
        videoView?.updateControlsVisibility()
        videoView?.setPadding(0, 0, 0, 0)
        videoView?.scheduleRefresh()
    }

    /**
     * Restores the cover and list and insets the video 105dp on each side and 25dp at the top with
     * 16 rounded corners.
     */
    private fun exitFullscreen() {
        if (!fullscreen) {
            return
        }
        fullscreen = false
        coverView?.visibility = View.VISIBLE
        listView?.visibility = View.VISIBLE
        val horizontalPadding = DeviceUtils.dpToPx(105f, context)
        val verticalPadding = DeviceUtils.dpToPx(25f, context)
        videoView?.setCorner(16)
        videoView?.setPadding(
            horizontalPadding,
            verticalPadding,
            horizontalPadding,
            0
        )
        videoView?.updatePlayingVisibility()
        videoView?.scheduleRefresh()
    }

    // OnItemChooseListener
    override fun onItemSelected(info: MediaInfoData) {
        // Cancels a fullscreen switch still pending from the previous item; onPrepared schedules a
        // fresh one.
        this.videoView?.removeCallbacks(hideTask)
        multimediaId = info.multimedia_id
        // An item without a url still updates multimediaId, so reports name it, but nothing starts
        // playing.
        if (!TextUtils.isEmpty(info.url)) {
            videoView?.playVideo(info.url, info.title)
        }
    }

    /**
     * Only reports the tap with multimediaId; playback is started through onItemSelected.
     */
    override fun onItemChosen(info: MediaInfoData) {
        ClickTracker.report(
            context, 1,
            Util.getJsonString("video_id", multimediaId.toString(), "action", "点击列表视频"),
            "10.2_A1030351_page.2_Default_area.2_A1030366_ele"
        )
    }

    // VideoViewListener
    override fun onPrepared(view: CartoonVideoView) {
        videoView?.removeCallbacks(hideTask)
        // Removing first keeps at most one hideTask pending.
        videoView?.postDelayed(hideTask, hideDelay)
        playTracker?.onStart(videoView)
        val params: MutableMap<String, String> = LinkedHashMap()
        params["video_id"] = "" + multimediaId
        UMAnalyticsHelper.reportEvent(
            view.context,
            "动画_动画播放页",
            "开播",
            params
        )
    }

    override fun onProgress(position: Int, duration: Int) {
        playTracker?.onProgress(videoView, position, duration)
    }

    /**
     * Leaves fullscreen when playback ends so the cover and list show again for the next choice.
     */
    override fun onCompleted(view: CartoonVideoView) {
        videoView?.updatePlayingVisibility()
        exitFullscreen()
        playTracker?.onComplete(videoView)
        ClickTracker.report(
            context, 1,
            Util.getJsonString("video_id", multimediaId.toString(), "action", "播完"),
            "10.2_A1030351_page.2_Default_area.2_A1030366_ele"
        )
        val params: MutableMap<String, String> = LinkedHashMap()
        params["video_id"] = "" + multimediaId
        UMAnalyticsHelper.reportEvent(
            view.context,
            "动画_动画播放页",
            "完播",
            params
        )
    }

    override fun onRootClicked(view: CartoonVideoView) {
        // A tap on the video toggles between fullscreen and the inset layout.
        if (fullscreen) {
            exitFullscreen()
        } else {
            enterFullscreen()
        }
    }

    override fun onMoreClicked(view: CartoonVideoView) {
        // Advances the list selection to the next video.
        listView?.selectNextItem()
        ClickTracker.report(
            context, 1,
            Util.getJsonString("video_id", multimediaId.toString(), "action", "跳转下一个"),
            "10.2_A1030351_page.2_Default_area.2_A1030366_ele"
        )
    }

    override fun onShareClicked(view: CartoonVideoView) {
        ClickTracker.report(
            context, 1,
            Util.getJsonString("video_id", multimediaId.toString(), "action", "重新播放"),
            "10.2_A1030351_page.2_Default_area.2_A1030366_ele"
        )
    }

    override fun onPaused(view: CartoonVideoView) {
        ClickTracker.report(
            context, 1,
            Util.getJsonString("video_id", multimediaId.toString(), "action", "暂停"),
            "10.2_A1030351_page.2_Default_area.2_A1030366_ele"
        )
    }

    override fun onStarted(view: CartoonVideoView) {
        ClickTracker.report(
            context, 1,
            Util.getJsonString("video_id", multimediaId.toString(), "action", "播放"),
            "10.2_A1030351_page.2_Default_area.2_A1030366_ele"
        )
    }

    // Activity、Fragment
    override fun getLayoutResId(): Int {
        return LayoutRes2.fragment_cartoon_player
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mRootView comes from the base class; views are bound here, not in onCreateView.
        coverView = mRootView.findViewById(IdRes.cover_view)
        videoView = mRootView.findViewById(IdRes.video_view)
        listView = mRootView.findViewById(IdRes.list_view)
        coverView?.setOnClickListener(this)
        videoView?.videoViewListener = this
        listView?.onItemChooseListener = this@CartoonPlayerFragment
        playTracker = PlayTracker()
        val info: MediaInfoData = MediaInfoData().apply {
            url = arguments?.getString("url")
            // getLong returns 0 when the key is missing.
            multimedia_id = arguments?.getLong("tvId") ?: 0
            title = arguments?.getString("title")
        }
        urlEmpty = TextUtils.isEmpty(info.url)
        onItemSelected(info)
        multimediaId = info.multimedia_id
        // tagId falls back to 0 when absent.
        loadMediaList(multimediaId, arguments?.getLong("tagId", 0) ?: 0)
    }

    override fun onClick(view: View) {
        // Only the cover registers this listener, so tapping it goes back.
        activity?.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the return report with the id of the last item selected.
        ClickTracker.report(
            context, 1,
            Util.getJsonString("video_id", multimediaId.toString(), "action", "返回"),
            "10.2_A1030351_page.2_Default_area.2_A1030366_ele"
        )
    }

    override fun onPause() {
        super.onPause()
        // Cancels a pending fullscreen switch so it can't fire while the fragment is paused.
        videoView?.removeCallbacks(hideTask)
    }
}
