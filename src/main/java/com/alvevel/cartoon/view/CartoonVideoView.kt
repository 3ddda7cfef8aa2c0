/*
 * Shows a single video inside a rounded frame, with a play/pause button, a seek bar, time labels
 * and a countdown shown after playback ends. The view gives itself to VideoView2 as its control
 * view, and VideoView2 then drives it through the progress and state listeners returned here.
 * Progress moves the seek bar unless the user is dragging it. State changes swap the play/pause
 * icon and are forwarded to videoViewListener. On completion a CountdownTimer starts; each tick
 * updates the countdown text, and at zero it acts as a click on the close button. The countdown is
 * stopped by playVideo and on detach.
 */
package com.alvevel.cartoon.view

import android.content.Context
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group

import cartoon.R

import cn.cydevex.ui.widget.CornerFrameLayout
import cn.cydevex.video.controller.MediaState

import com.obvalia.daltenix.base.ui.VideoView2

import app.video.DurationProvider
import app.video.VideoProxy

import resource.ResourceHelper
import control.MediaPlayerAware

/**
 * Hosts the player controls and reports playback and click events to an optional
 * VideoViewListener.
 */
class CartoonVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), MediaPlayerAware, View.OnClickListener,
    CountdownTimer.TickListener {
    private val hintGroup: Group
    private val playingGroup: Group
    private val controlLayout: ConstraintLayout
    private val videoView: VideoView2
    private val titleText: TextView
    private val videoPlayBtn: ImageView
    private val currentTime: TextView
    private val seekBar: AppCompatSeekBar
    private val duration: TextView
    private val videoMinify: ImageView
    private val countDownText: TextView
    private val videoMore: ImageView
    private val replayGroup: Group
    private val videoClose: ImageView
    private var videoUrl: String? = null
    private val cornerFrameLayout: CornerFrameLayout
    /**
     * Created in init, so it is ready before any state callback can start or stop it.
     */
    private lateinit var countdownTimer: CountdownTimer

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_full_video_view, this)
        hintGroup = findViewById(R.id.group_before_played)
        playingGroup = findViewById(R.id.group_play_controller)
        replayGroup = findViewById(R.id.group_replay)
        controlLayout = findViewById(R.id.layout_control)
        cornerFrameLayout = findViewById(R.id.corner_video)
        // Looked up inside the rounded frame: the view itself may carry the same id in its host layout.
        videoView = cornerFrameLayout.findViewById(R.id.video_view)
        titleText = findViewById(R.id.tv_title)
        videoPlayBtn = findViewById(R.id.iv_play)
        currentTime = findViewById(R.id.tv_play_progress)
        seekBar = findViewById(R.id.seekbar_player)
        duration = findViewById(R.id.tv_duration)
        videoMinify = findViewById(R.id.iv_minify)
        countDownText = findViewById(R.id.tv_countdown)
        videoMore = findViewById(R.id.iv_more)
        videoClose = findViewById(R.id.video_play_close)
        controlLayout.setOnClickListener(this)
        videoPlayBtn.setOnClickListener(this)
        videoMore.setOnClickListener(this)
        videoMinify.setOnClickListener(this)
        videoClose.setOnClickListener(this)

        countdownTimer = CountdownTimer()
        countdownTimer.setListener(this)

        videoView.clearBackground()
        videoView.setControlView(this)
        // Sets the rounded frame's aspect ratio to the surface size, so a 1920x1080 surface gives
        // the ratio "1920:1080".
        videoView.setSurfaceChangeListener { width, height ->
            videoView.updateVideoSize()
            val constraintSet = ConstraintSet()
            constraintSet.clone(controlLayout)
            constraintSet.setDimensionRatio(R.id.corner_video, "$width:$height")
            constraintSet.applyTo(controlLayout)
        }

        // The seek bar works in thousandths of the duration, so progress 250 means a quarter of
        // the way through.
        seekBar.max = 1000
        // Seeking is blocked while no duration is known yet
        seekBar.setOnTouchListener { v, event ->
            videoView.duration == 0
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // no need to do anything
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                this@CartoonVideoView.seekBarDraging = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                this@CartoonVideoView.seekBarDraging = false
                // Maps the thumb back to milliseconds: progress 250 of 1000 with a duration of
                // 80000 gives seekTo(20000).
                val currentPosition: Int =
                    ((this@CartoonVideoView.seekBar.progress * 1.0f / this@CartoonVideoView.seekBar.max) * this@CartoonVideoView.videoView.duration).toInt()
                this@CartoonVideoView.videoView.seekTo(currentPosition)
            }
        })
        updatePlayingVisibility()
    }

    /**
     * While the user drags, fromLocal is false, so the labels still update but the thumb is left
     * under the finger.
     */
    override fun getPlayProgressListener(): VideoProxy.ProgressListener {
            return VideoProxy.ProgressListener { position, duration ->
                updateProgress(
                    position.toLong(),
                    duration.toLong(),
                    !this@CartoonVideoView.seekBarDraging
                )
                videoViewListener?.onProgress(position, duration)
            }
        }

    override fun getPlayStateChangedListener(): VideoProxy.StateListener {
            return VideoProxy.StateListener { state ->
                when (state) {
                    MediaState.PREPARED -> {
                        videoViewListener?.onPrepared(this)
                    }

                    // Fills both labels with the full duration, so an 80000 duration shows "01:20
                    // / 01:20" and the bar shows as full. The values come from mediaPlayer, and
                    // both fall back to 0 when none was set.
                    MediaState.PLAYBACKCOMPLETED -> {
                        videoViewListener?.onCompleted(this)
                        videoPlayBtn.setImageResource(R.drawable.iv_choose_video_play_icon)
                        updateProgress(
                            mediaPlayer?.getDuration()?.toLong() ?: 0,
                            mediaPlayer?.getDuration()?.toLong() ?: 0,
                            !seekBarDraging
                        )
                        // Starts the end-of-video countdown with 3000, in the same unit that
                        // onTick divides by 1000 to show seconds.
                        countdownTimer.start(3000L)
                    }

                    MediaState.PAUSED, MediaState.STOPPED -> {
                        videoViewListener?.onPaused(this)
                        videoPlayBtn.setImageResource(R.drawable.iv_choose_video_play_icon)
                    }

                    MediaState.STRARED -> {
                        videoViewListener?.onStarted(this)
                        videoPlayBtn.setImageResource(R.drawable.iv_choose_video_pause_icon)
                    }

                    else -> {
                    }
                }
            }
        }

    /**
     * Dispatches by view id; v is null-safe, so a null view matches no branch and nothing happens.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.layout_control) {
            videoViewListener?.onRootClicked(this)
        } else if (v?.id == R.id.iv_play) {
            if (isPlaying()) {
                pausePlayback()
            } else {
                startPlayback()
            }
        } else if (v?.id == R.id.iv_minify || v?.id == R.id.video_play_close) {
            videoViewListener?.onMoreClicked(this)
        } else if (v?.id == R.id.iv_more) {
            // Reloads the current url and title before reporting the click; the url is already
            // stored, so playVideo takes its setDataSource branch.
            playVideo(this.videoUrl, this.titleText.text.toString())
            videoViewListener?.onShareClicked(this)
        }
    }

    var videoViewListener: VideoViewListener? = null

    /**
     * Supplied through setMediaPlayer and read only when playback completes.
     */
    private var mediaPlayer: DurationProvider? = null

    var seekBarDraging: Boolean = false

    /**
     * The check reads the previously stored url before it is replaced: the first load, when no url
     * is stored yet, calls setDataAndPlay, and later loads only call setDataSource. Any running
     * countdown is stopped and the groups are reset.
     */
    fun playVideo(url: String?, title: String?) {
        if (TextUtils.isEmpty(this.videoUrl)) {
            videoView.setDataAndPlay(url)
        } else {
            videoView.setDataSource(url)
        }
        videoUrl = url
        titleText.text = title
        countdownTimer.stop()
        updatePlayingVisibility()
    }

    override fun setMediaPlayer(mediaPlayer: DurationProvider?) {
        this.mediaPlayer = mediaPlayer
    }

    fun pausePlayback() {
        videoView.pause3()
    }

    fun startPlayback() {
        videoView.start3()
    }

    /**
     * Playback counts as finished only when a known duration equals the current position exactly;
     * unlike updatePlayingVisibility, this uses equality rather than >=.
     */
    fun updateControlsVisibility() {
        if (videoView.duration > 0 && videoView.currentPosition == videoView.duration) {
            playingGroup.visibility = GONE
            hintGroup.visibility = VISIBLE
            replayGroup.visibility = VISIBLE
        } else {
            playingGroup.visibility = GONE
            hintGroup.visibility = GONE
            replayGroup.visibility = GONE
        }
    }

    fun scheduleRefresh() {
        // Runs after the next layout pass, so matchParent and updateVideoSize see this view's
        // final size.
        this.post {
            videoView.matchParent()
            videoView.updateVideoSize()
        }
    }

    fun setCorner(radius: Int) {
        cornerFrameLayout.setCornerSize(radius)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countdownTimer.stop()
    }

    /**
     * When playback has finished, the replay group is shown in place of the playing controls.
     * Otherwise, including when the duration is still 0, the playing controls are shown; the hint
     * group is visible in both cases.
     */
    fun updatePlayingVisibility() {
        if (videoView.duration > 0 && videoView.currentPosition >= videoView.duration) {
            hintGroup.visibility = VISIBLE
            playingGroup.visibility = GONE
            replayGroup.visibility = VISIBLE
        } else {
            hintGroup.visibility = VISIBLE
            replayGroup.visibility = GONE
            playingGroup.visibility = VISIBLE
        }
    }

    /**
     * The labels are in whole seconds, so a position of 30000 shows "00:30". The thumb moves only
     * when fromLocal is true: 30000 of 120000 gives progress 250. A zero duration resets the thumb
     * to 0 instead of dividing by zero.
     */
    private fun updateProgress(position: Long, duration: Long, fromLocal: Boolean) {
        currentTime.text = DateUtils.formatElapsedTime(position / 1000)
        this.duration.text = DateUtils.formatElapsedTime(duration / 1000)
        if (fromLocal) {
            if (duration != 0L) {
                seekBar.progress =
                    (((position * 1.0f) / duration) * seekBar.max).toInt()
            } else {
                seekBar.progress = 0
            }
        }
    }

    fun isPlaying(): Boolean {
        return videoView.isPlaying3()
    }

    override fun onTick(remainTime: Long) {
        // A remaining time of zero or less ends the countdown by acting as a click on the close
        // button.
        if (remainTime <= 0) {
            onClick(videoClose)
            return
        }

        // Falls back to a bare "%s" if the string lookup returns null; a remaining time of 2500 is
        // shown as "2".
        var remainingText =
            ResourceHelper.getString(this, R.string.countdownFormat) ?: "%s"
        remainingText =
            String.format(remainingText, (remainTime / 1000).toString())
        countDownText.text = remainingText
    }

    interface VideoViewListener {
        fun onStarted(view: CartoonVideoView)
        fun onRootClicked(view: CartoonVideoView)
        fun onMoreClicked(view: CartoonVideoView)
        fun onPrepared(view: CartoonVideoView)
        fun onPaused(view: CartoonVideoView)
        fun onCompleted(view: CartoonVideoView)
        fun onShareClicked(view: CartoonVideoView)
        fun onProgress(currentPos: Int, duration: Int)
    }
}
