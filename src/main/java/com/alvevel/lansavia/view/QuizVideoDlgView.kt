/*
 * Video dialog that plays a looping clip inside a frame sized from the screen height, with a close
 * icon and a start-game button. playVideo applies the given ratio first. The first surface-size
 * callback then re-applies the ratio from the real video dimensions, once until setFirst(true)
 * arms it again. The view registers itself as the video view's control view and, as
 * MediaPlayerAware, hands out progress and state listeners. The player is released on detach.
 */
package com.alvevel.lansavia.view

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import control.MediaPlayerAware
import app.util.DeviceUtils
import app.util.Logger2
import app.video.DurationProvider
import app.video.VideoProxy
import cn.cydevex.video.controller.MediaState
import cn.cydevex.ui.widget.CornerFrameLayout
import com.alvevel.lansavia.LayoutIds
import com.alvevel.lansavia.ViewIds
import com.obvalia.daltenix.base.ui.VideoView2

class QuizVideoDlgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), MediaPlayerAware {
    /**
     * Holds whatever DurationProvider is passed in through setMediaPlayer.
     */
    private var mediaPlayer: DurationProvider? = null

    override fun setMediaPlayer(mediaPlayer: DurationProvider?) {
        this.mediaPlayer = mediaPlayer
    }

    private val ivStartGame by lazy { findViewById<ImageView>(ViewIds.viewIdA) }
    private val vVideo by lazy { findViewById<VideoView2>(ViewIds.viewIdLowC0) }
    private val vVideoBg by lazy { findViewById<CornerFrameLayout>(ViewIds.viewIdLowD0) }
    private val ivClose by lazy { findViewById<ImageView>(ViewIds.viewIdLowJ) }
    private val clRoot by lazy { findViewById<ConstraintLayout>(ViewIds.viewIdLowB) }

    init {
        View.inflate(context, LayoutIds.layoutIdL, this)
        // Runs on each surface change, but only the first one after construction or setFirst(true)
        // resizes the frame.
        vVideo.setSurfaceChangeListener { width, height ->
            Logger2.debug("videoview width=xxxx:$width $height")
            if (first) {
                setVideoRatio("${width}:${height}")
                first = false
            }
        }

        vVideo.setControlView(this)
        vVideo.setLooping(true)
        // Stays hidden until setStartGameListener gets a non-null listener.
        ivStartGame.visibility = View.INVISIBLE
    }

    fun setCloseListener(onClickListener: OnClickListener) {
        ivClose.setOnClickListener(onClickListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        vVideo.release2()
    }


    /**
     * "9:16" is the ratio until the surface reports the real size.
     */
    fun playVideo(path: String?, ratio: String = "9:16") {
        setVideoRatio(ratio)
        vVideo.setDataAndPlay(path)
    }

    private fun setVideoRatio(ratio: String) {
        var dm: DisplayMetrics = context.resources.displayMetrics
        // For example, heightPixels 1920 with 143 dp converted to 429 px gives 1491, and 90% of
        // that, 1341 px, becomes the frame height below.
        var diffHeight = dm.heightPixels - DeviceUtils.dpToPx(143f, context)
        val constraintSet = ConstraintSet()
        constraintSet.clone(clRoot)
        // With a fixed height the ratio sets the width; at 9:16 a 1341 px height gives a width of
        // about 754 px.
        constraintSet.setDimensionRatio(ViewIds.viewIdLowD0, ratio)
        constraintSet.constrainHeight(ViewIds.viewIdLowD0, (diffHeight * 0.9f).toInt())
        constraintSet.applyTo(clRoot)

    }

    // the ratio reported by the first surface change is applied only once
    private var first = true

    /**
     * Set true before loading another video so its first surface size is applied again.
     */
    fun setFirst(first: Boolean) {
        this.first = first
    }

    fun setStartGameListener(onClickListener: OnClickListener?) {
        // A null listener leaves the visibility as it is but clears the click handler.
        if (onClickListener != null) {
            ivStartGame.visibility = View.VISIBLE
        }
        ivStartGame.setOnClickListener(onClickListener)
    }

    val progressListener = VideoProxy.ProgressListener { _, _ ->
    }

    override fun getPlayProgressListener(): VideoProxy.ProgressListener {
        return progressListener
    }

    override fun getPlayStateChangedListener(): VideoProxy.StateListener {
        // Each call returns a new PlayStateListener instance.
        return PlayStateListener()
    }


    class PlayStateListener : VideoProxy.StateListener {
        override fun onStateChanged(state: MediaState) {
            if (state == MediaState.STRARED) {

            } else if (state == MediaState.PAUSED) {
            } else if (state == MediaState.IDEL) {
            }
        }

    }
}
