/*
 * Wraps a CartoonPorVideoView as an autoplay VideoItem, giving the autoplay code its size, window
 * location, play and pause, and turns its listener callbacks into click tracking events. The inner
 * view is inflated in init, and this class registers itself as its listener, so taps on the cover,
 * play and volume buttons reach the tracking calls here. A cover tap is also forwarded to
 * onVideoClickedListener. The progress, prepare and completion callbacks do nothing.
 */
package com.alvevel.cartoon.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.RelativeLayout
import app.video.autoplay.VideoItem
import app.util.IdRes
import app.util.LayoutRes2
import com.obvalia.data.Util
import tracking.ClickTracker

class CartoonTopVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), VideoItem, CartoonPorVideoView.VideoViewListener {

    interface OnVideoClickedListener {
        fun onVideoClicked(view: CartoonTopVideoView)
    }

    private val videoView: CartoonPorVideoView
    /**
     * Never assigned, so it stays null; loadVideo compares against it.
     */
    private var nullData: Void? = null

    init {
        inflate(context, LayoutRes2.opUser, this)
        videoView = findViewById(IdRes.por_video_view)
        // Registering here means every VideoViewListener callback below comes from this one inner
        // view.
        videoView.setVideoViewListener(this)
    }

    var onVideoClickedListener: OnVideoClickedListener? = null

    fun getVideoWidth(): Int {
        return videoView.width
    }

    override fun getVideoHeight(): Int {
        return videoView.height
    }

    /**
     * Fills the array with the inner view's position in the window, not on the screen.
     */
    override fun getLocation(location: IntArray?) {
        videoView.getLocationInWindow(location)
    }

    fun loadVideo(videoUrl: String?, title: String?, width: Int, height: Int) {
        // nullData is always null, so this comparison matches only a null URL: any non-null URL is
        // passed on to play, while null skips loading but still sets the title.
        if (!TextUtils.equals(nullData as CharSequence?, videoUrl)) {
            videoView.setDataAndPlay(videoUrl)
        }
        videoView.setTitle(title)
    }

    override fun pauseVideo() {
        videoView.pause()
    }

    override fun play() {
        videoView.play()
    }

    override fun onProgress(currentPosition: Int, duration: Int) {

    }

    /**
     * The tap is forwarded to the host first, then tracked.
     */
    override fun onViewClicked(view: CartoonPorVideoView) {
        onVideoClickedListener?.onVideoClicked(this)
        ClickTracker.trackEvent(context, 2, Util.getJsonString(),
            "10.2_A1030351_page.2_Default_area.2_A1030356_ele")
    }

    override fun onPrepared(view: CartoonPorVideoView) {

    }

    override fun onPlaybackCompleted(view: CartoonPorVideoView) {

    }

    /**
     * Fires only after a play button tap that paused the video, not on pauses from the autoplay
     * code.
     */
    override fun onPaused(view: CartoonPorVideoView) {
        ClickTracker.trackEvent(context, 2, Util.getJsonString(),
            "10.2_A1030351_page.2_Default_area.2_A1030358_ele")
    }

    override fun onPlayed(view: CartoonPorVideoView) {
        ClickTracker.trackEvent(context, 2, Util.getJsonString(),
        "10.2_A1030351_page.2_Default_area.2_A1030359_ele")
    }

    /**
     * isMuted is the new state, so muting and unmuting log different events.
     */
    override fun onVolumeChanged(view: CartoonPorVideoView, isMuted: Boolean) {
        if (isMuted) {
            ClickTracker.trackEvent(context, 2, Util.getJsonString(),
                "10.2_A1030351_page.2_Default_area.2_A1030361_ele")
        } else {
            ClickTracker.trackEvent(context, 2, Util.getJsonString(),
                "10.2_A1030351_page.2_Default_area.2_A1030360_ele")
        }
    }
}
