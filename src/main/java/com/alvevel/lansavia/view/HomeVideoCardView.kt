/*
 * Shows a horizontal strip of video covers for one quiz level, with an empty-state hint and a
 * title that opens a separate page. loadVideos stores the game and level, cancels earlier requests
 * made with this view, fetches the level's video list, fills the adapter and toggles the hint. The
 * adapter sizes each card and stores the video URL in each cover's tag. Cover clicks come back to
 * this view's onClick, which reports the click and passes the URL and current level to
 * onPlayVideoListener. Pending requests are also cancelled when the view leaves the window.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoaderManager
import cn.cydevex.ui.ActivityUtil
import cn.cydevex.util.DeviceUtils
import com.alvevel.reading.overseas.app.personalization.widget.QuickAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.widget.CornerImageView
import com.alvevel.lansavia.LansaViaTracker
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.QuizRequestApi
import com.alvevel.lansavia.ViewIds
import com.alvevel.lansavia.model.QuizLevelData
import com.alvevel.lansavia.model.QuizVideosRequest
import com.alvevel.lansavia.model.QuizVideosResponse
import com.alvevel.lansavia.utils.NetCallback
import com.obvalia.network.HttpTask
import com.obvalia.utils.toast.ToastUtil
import router.Router

class HomeVideoCardView @JvmOverloads constructor(
    context: Context, attributionSet: AttributeSet? = null
) : FrameLayout(context, attributionSet), View.OnClickListener {
    private val tvEmptyHint: TextView by lazy {
        findViewById(ViewIds.tvEmptyHint)
    }
    private val rcyView: RecyclerView by lazy {
        findViewById(ViewIds.rcyView)
    }
    private val tvTitle: TextView by lazy {
        findViewById(ViewIds.tvTitle)
    }
    private val vVideoCardBg: View by lazy {
        findViewById(ViewIds.vVideoCardBg)
    }

    /**
     * The adapter is built during construction with this view as the click listener for every
     * cover, so cover taps reach onClick below.
     */
    val adapter: QuickAdapter<QuizVideosResponse.QuizVideoData> = VideoCardAdapter(context, this)

    var gameId: Long = 0L
    var levelData: QuizLevelData? = null
    var onPlayVideoListener: OnPlayVideoListener? = null

    init {
        // The layout must be inflated before any lazy view property is first read, because each
        // one looks up its child only once.
        FrameLayout.inflate(context, LayoutIds.homeVideoCard, this)
        tvTitle.setOnClickListener(this)
        rcyView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rcyView.adapter = adapter
    }

    /**
     * A null level returns early, so the previous gameId, levelData and list stay as they were.
     */
    fun loadVideos(gameId: Long, levelData: QuizLevelData?) {
        if (levelData == null) {
            return
        }

        // These are kept for onClick, which reports them with the click and hands levelData to the
        // play listener.
        this.gameId = gameId
        this.levelData = levelData

        // getVideoList is passed this view, so cancelling here stops a slower reply for a
        // previously loaded level from replacing the new list.
        HttpTask.cancelAll(this)

        val req = QuizVideosRequest()
        req.gameId = gameId
        req.levelId = levelData.id

        QuizRequestApi.getVideoList(this, req, object : NetCallback<QuizVideosResponse>() {
            override fun onFailure(code: Int, msg: String?) {
                // On failure only the message is shown; the list and the hint keep their current
                // state.
                ToastUtil.showToast(msg)
            }

            override fun onResponse(response: QuizVideosResponse?) {
                adapter.setData(response?.ent?.video)

                // A missing response, body or video list counts as 0. For example, 3 videos hide
                // the hint and scroll back to the first card, and 0 shows the hint.
                val size = (response?.ent?.video?.size ?: 0)
                if (size > 0) {
                    tvEmptyHint.visibility = View.GONE
                    rcyView.scrollToPosition(0)
                } else {
                    tvEmptyHint.visibility = View.VISIBLE
                }
            }

        })
    }

    /**
     * Handles both the title and every cover image, because the adapter sets this view as each
     * cover's listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.tvTitle -> {
                LansaViaTracker.reportHighlightsMore()
                val activity = ActivityUtil.findActivity(v.context)
                if (activity != null) {
                    // The build environment chooses which app id goes into the route path.
                    val appId = if (ServerHelper.isProductEnv()) {
                        163
                    } else {
                        137
                    }
                    Router.getInstance().openUrl(activity, "/im/moment/activity/$appId")
                }
            }
            else -> {
                // The level is reported as 0 when no level has been loaded.
                LansaViaTracker.reportVideoPlayClick(gameId, levelData?.level ?: 0)

                // bindItem stores the video URL in the cover's tag. A tag that is not a String
                // skips playback, but the click has already been reported.
                val url = v?.tag
                if (url is String) {
                    onPlayVideoListener?.onPlayVideo(url, levelData)
                }
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HttpTask.cancelAll(this)
    }

    class VideoCardAdapter(private val context: Context, private val view: HomeVideoCardView)
        : QuickAdapter<QuizVideosResponse.QuizVideoData>(null) {

        /**
         * Set once in init from the screen width. It is applied to every new holder before any
         * layout happens.
         */
        var reqWidth: Int = -1
            private set

        init {
            // Three cards share the screen width left after 54dp of horizontal margins
            val horizontalMargins = DeviceUtils.dpToPx(54.0f, context)
            val horRcyWidth = context.resources.displayMetrics.widthPixels - horizontalMargins
            // For example, on a 1080px-wide screen at density 3, 54dp is 162px, so (1080 − 162) /
            // 3 gives 306px per card.
            reqWidth = horRcyWidth / 3
        }

        override fun getLayoutId(viewType: Int): Int {
            return LayoutIds.itemHomeVideo
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val vh = super.onCreateViewHolder(parent, viewType)
            // This estimated width is used only when the holder is created. bindItem sets the
            // width again from the RecyclerView's own width on each bind.
            vh.itemView.layoutParams?.width = reqWidth

            val iv = vh.getView<View>(ViewIds.ivCover) as CornerImageView?
            val radius = DeviceUtils.dpToPx(8.0f, context)
            // The 8dp corner rounding is applied once per holder, so rebinding does not repeat it.
            iv?.setCornerRadii(radius, radius, radius, radius)

            return vh
        }

        fun bindItem(holder: VH?, data: QuizVideosResponse.QuizVideoData?, position: Int) {
            if (holder == null || data == null) {
                return
            }

            val minicover = holder.getView<View>(ViewIds.ivCover) as CornerImageView?
            holder.itemView.layoutParams?.width = view.rcyView.width / 3
            ImageLoaderManager.getInstance().load(data.coverUrl, minicover)
            // The tag carries the URL that onClick reads, and the outer view acts as the click
            // listener.
            minicover?.tag = data.videoUrl
            minicover?.setOnClickListener(view)
        }

        override fun convert(holder: VH?, item: QuizVideosResponse.QuizVideoData?, position: Int) {
            // Binding is delegated to bindItem, which ignores a null holder or a null item.
            bindItem(holder, item, position)
        }

    }

    interface OnPlayVideoListener {
        /**
         * Receives the video URL of the tapped cover and the level loaded at that moment, which
         * may be null.
         */
        fun onPlayVideo(url: String, levelData: QuizLevelData?)
    }
}
