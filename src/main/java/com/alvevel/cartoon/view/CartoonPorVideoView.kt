/*
 * Shows a looping video with a cover, title, play and volume buttons, a progress bar and elapsed
 * and total time labels, and reports user actions and playback events to one VideoViewListener.
 * The inner VideoView2 reports back through the progress and state listeners returned by the
 * MediaPlayerAware getters, which drive updateProgress and the play button icon. Two flags are
 * shared state: muted is reapplied each time the player reaches PREPARED, and seeking keeps
 * progress updates from moving the seek bar while it is being dragged. When the video surface
 * reports a new size, the cover's ratio is reshaped and the video size is reloaded on a posted
 * callback.
 */
package com.alvevel.cartoon.view

import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import app.video.DurationProvider
import app.video.VideoProxy
import app.util.DrawableRes2
import app.util.IdRes
import app.util.LayoutRes2
import cn.cydevex.video.controller.MediaState
import com.obvalia.daltenix.base.ui.VideoView2
import control.MediaPlayerAware
import kotlin.math.abs

class CartoonPorVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MediaPlayerAware, View.OnClickListener {

    /**
     * onPaused and onPlayed fire from the play button click handler, not from state changes
     * reported by the player.
     */
    interface VideoViewListener {
        fun onViewClicked(view: CartoonPorVideoView)
        fun onPrepared(view: CartoonPorVideoView)
        fun onPlaybackCompleted(view: CartoonPorVideoView)
        fun onProgress(currentPosition: Int, duration: Int)
        fun onPaused(view: CartoonPorVideoView)
        fun onPlayed(view: CartoonPorVideoView)
        fun onVolumeChanged(view: CartoonPorVideoView, isMuted: Boolean)
    }

    /**
     * Set through setMediaPlayer and read only for the duration on completion, where a null player
     * counts as 0.
     */
    private var mediaPlayer: DurationProvider? = null
    private var videoViewListener: VideoViewListener? = null
    private var dataSource: String? = null

    /**
     * True from the start to the end of a seek bar drag; while true, updateProgress leaves the
     * bar's position alone so it does not jump under the finger.
     */
    private var seeking = false
    /**
     * Starts true, so the video begins silent; init applies it and every PREPARED state reapplies
     * it to the player.
     */
    private var muted = true

    /**
     * Last applied width/height ratio of the cover; updateAspectRatio changes the layout only when
     * a new ratio differs from this by more than 0.01.
     */
    private var aspectRatio = 1.781915f


    private val topGroup: Group
    private val bottomGroup: Group
    private val controlLayout: ConstraintLayout
    private val coverView: View
    private val videoView: VideoView2
    private val titleView: TextView
    private val playButton: ImageView
    private val timeView: TextView
    private val seekBar: AppCompatSeekBar
    private val durationView: TextView
    private val volumeButton: ImageView

    init {
        LayoutInflater.from(context).inflate(LayoutRes2.county, this)
        topGroup = findViewById(IdRes.group_top)
        bottomGroup = findViewById(IdRes.group_bottom)
        controlLayout = findViewById(IdRes.control_layout)
        coverView = findViewById(IdRes.cover_view)
        videoView = findViewById(IdRes.video_view)
        titleView = findViewById(IdRes.title_view)
        playButton = findViewById(IdRes.play_button)
        timeView = findViewById(IdRes.time_view)
        seekBar = findViewById(IdRes.seek_bar)
        durationView = findViewById(IdRes.duration_view)
        volumeButton = findViewById(IdRes.volume_button)

        controlLayout.setOnClickListener(this)
        playButton.setOnClickListener(this)
        volumeButton.setOnClickListener(this)

        videoView.clearBackground()
        videoView.setControlView(this)
        // Looping is on, so the player restarts at the end of the video.
        videoView.setLooping(true)

        videoView.setSurfaceChangeListener { videoWidth, videoHeight ->
            updateAspectRatio(videoWidth, videoHeight)
        }

        // Progress is kept in thousandths of the duration, e.g. 30 s into a 120 s video gives
        // progress 250.
        seekBar.max = 1000

        seekBar.setOnTouchListener { view, event ->
            this@CartoonPorVideoView.consumeTouch(view, event)
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                val progress = this@CartoonPorVideoView.seekBar.progress
                val duration = videoView.duration
                // Maps the bar back to milliseconds: progress 250 of max 1000 on a 120000 ms video
                // seeks to 30000 ms.
                val moveTo = (progress * 1.0f / this@CartoonPorVideoView.seekBar.max * duration).toInt()
                videoView.seekTo(moveTo)
            }

        })

        // Controls start visible, and the initial mute state is pushed to the player and the
        // volume icon.
        showControls()
        setVolumeMute(muted)
    }

    // Swallows all touches so the seek bar only displays progress.
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        return true
    }

    private fun updateAspectRatio(videoWidth: Int, videoHeight: Int) {
        // A zero dimension would give a ratio of 0 or infinity, so size reports without real video
        // dimensions are ignored.
        if (videoWidth == 0 || videoHeight == 0) return
        val aspectRatio = videoWidth.toFloat() / videoHeight
        // Example: 1280x720 gives 1.7778, within 0.01 of the starting value, so nothing changes;
        // 720x1280 gives 0.5625 and the cover's ratio becomes "720:1280".
        if (0.01 < abs(aspectRatio - this.aspectRatio)) {
            val constraint = ConstraintSet()
            constraint.clone(controlLayout)
            constraint.setDimensionRatio(IdRes.cover_view, "${videoWidth}:${videoHeight}")
            constraint.applyTo(controlLayout)
            this.aspectRatio = aspectRatio
            // The resize is posted rather than done now, so it runs after this callback and the
            // constraint change have returned.
            postReload()
        }
    }

    override fun getPlayProgressListener() = VideoProxy.ProgressListener { currentPosition, duration ->
        onPlayProgress(currentPosition, duration)
    }

    override fun getPlayStateChangedListener() = VideoProxy.StateListener { mediaState: MediaState ->
        onPlayStateChanged(mediaState)
    }

    fun getVideoViewListener(): VideoViewListener? {
        return videoViewListener
    }

    fun setVideoViewListener(listener: VideoViewListener?) {
        videoViewListener = listener
    }

    fun postReload() {
        post {
            reloadVideo()
        }
    }

    private fun reloadVideo() {
        videoView.matchParent()
        videoView.updateVideoSize()
    }

    private fun onPlayProgress(currentPosition: Int, duration: Int) {
        updateProgress(currentPosition.toLong(), duration.toLong())
        videoViewListener?.onProgress(currentPosition, duration)
    }

    private fun onPlayStateChanged(state: MediaState) {
        // Maps player states to the play button icon; any other state leaves the icon as it is.
        if (state == MediaState.STRARED) {
            playButton.setImageResource(DrawableRes2.icon_pause)
        } else if (state == MediaState.PAUSED || state == MediaState.STOPPED) {
            playButton.setImageResource(DrawableRes2.icon_play)
        } else if (state == MediaState.PLAYBACKCOMPLETED) {
            videoViewListener?.onPlaybackCompleted(this)
            playButton.setImageResource(DrawableRes2.icon_play)
            // On completion both labels show the full duration and the bar moves to its end, e.g.
            // 95000 ms shows 01:35 / 01:35 and progress 1000, unless a drag is active.
            updateProgress((mediaPlayer?.duration ?: 0).toLong(), (mediaPlayer?.duration ?: 0).toLong())
        } else if (state == MediaState.PREPARED) {
            videoViewListener?.onPrepared(this)
            // Makes a newly prepared source follow the stored volume choice; the listener is not
            // told because the flag itself does not change.
            setVolumeMute(muted)

        }
    }

    /**
     * fromUser defaults to !seeking, so it is true when no drag is active and the bar may be
     * moved; times are shown in whole seconds, e.g. 75500 ms shows 01:15.
     */
    private fun updateProgress(currentPosition: Long, duration: Long, fromUser: Boolean = !seeking) {
        timeView.text = DateUtils.formatElapsedTime(currentPosition / 1000)
        durationView.text = DateUtils.formatElapsedTime(duration / 1000)
        if (fromUser) {
            // A duration of 0 means none is known yet, so the bar is reset to 0 instead of
            // dividing by it.
            if (duration != 0.toLong()) {
                seekBar.progress = (currentPosition * 1.0f / duration * seekBar.max).toInt()
            } else {
                seekBar.progress = 0
            }
        }
    }

    fun isPlaying(): Boolean {
        return videoView.isPlaying3
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            IdRes.control_layout -> {
                videoViewListener?.onViewClicked(this)
            }

            IdRes.play_button -> {
                // Chooses the action from the player's current state, then reports which one was
                // taken.
                if (isPlaying()) {
                    pause()
                    videoViewListener?.onPaused(this)
                } else {
                    play()
                    videoViewListener?.onPlayed(this)
                }
            }

            IdRes.volume_button -> {
                setVolumeMute(!muted)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun pause() {
        videoView.pause3()
    }

    fun showControls() {
        // A duration of 0 means nothing is loaded, so the end check is skipped and the controls
        // are shown; this method never hides them.
        if (videoView.duration > 0 && videoView.currentPosition >= videoView.duration) {
            // 视频播放完毕时不显示
            return
        }
        topGroup.visibility = VISIBLE
        bottomGroup.visibility = VISIBLE
    }

    fun setDataAndPlay(dataSource: String?) {
        // Only the first non-empty source is started with a play request; later calls just replace
        // the data source.
        if (TextUtils.isEmpty(this.dataSource)) {
            videoView.setDataAndPlay(dataSource)
        } else {
            videoView.setDataSource(dataSource)
        }
        this.dataSource = dataSource
        showControls()
    }

    override fun setMediaPlayer(mediaPlayer: DurationProvider?) {
        this.mediaPlayer = mediaPlayer
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    /**
     * Applies volume 0 or 1 and the matching icon; the listener hears only real changes, so the
     * call in init and any repeated value stay silent.
     */
    fun setVolumeMute(mute: Boolean) {
        if (mute) {
            videoView.setVolume(0f)
            volumeButton.setImageResource(DrawableRes2.icon_volume_off)
        } else {
            videoView.setVolume(1f)
            volumeButton.setImageResource(DrawableRes2.icon_volume_on)
        }
        if (muted != mute) {
            videoViewListener?.onVolumeChanged(this, mute)
        }
        muted = mute
    }

    fun play() {
        videoView.start3()
    }
}
