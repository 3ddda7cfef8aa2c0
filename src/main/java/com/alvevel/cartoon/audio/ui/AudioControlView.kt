/*
 * Drives a compact audio player bar: it inflates its own layout, wires the previous, play/pause,
 * next, playlist and timer buttons, and hands each click to owner-supplied lambdas while reporting
 * an analytics event through UMAnalyticsHelper. Playback requests go to the CartoonAudioManager
 * singleton, which the playlist container and timer options call directly, while setUI pushes the
 * latest title, cover and playing state back into the views. The playlist container and timer
 * panel are toggled from their buttons, and dismissOverlays closes the first visible one of these
 * or the recommend toggle. A java.util.Timer polls every half second and posts to the view's
 * Handler to show the sleep-timer countdown and to stop playback when it runs out.
 */
package com.alvevel.cartoon.audio.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DrawableRes2
import app.util.IdRes
import app.util.LayoutRes2
import app.util.StringRes2
import com.alvevel.business.app.AppHolder
import com.alvevel.cartoon.audio.controller.CartoonAudioManager
import com.alvevel.cartoon.audio.model.CartoonMultimedia
import com.alvevel.cartoon.audio.model.PlayLisHeaderSong
import com.obvalia.data.UMAnalyticsHelper
import app.util.AppContextHolder
import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask
import java.util.TimeZone
import resource.ResourceHelper

class AudioControlView(
        context:Context, attrs: AttributeSet?, defStyleAttr:Int)
    :ConstraintLayout(context,attrs,defStyleAttr){

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Last state applied by setUI, compared against each incoming state to detect the start of
     * playback and a changed cover URL.
     */
    private val uiState = UiState()
    /**
     * Running cover rotation, or null while not playing; paused and resumed as the view leaves and
     * rejoins the window.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Owner callbacks for the transport buttons and playlist actions; the no-op defaults mean an
     * unset callback leaves only the analytics event.
     */
    var onClickPlayOrPause: () -> Unit = { }
    var onClickPre: () -> Unit = {  }
    var onClickNext: () -> Unit ={  }
    var onPlayListCancel: (Long) -> Unit = { }
    var onPlayListLike: (CartoonMultimedia, Boolean) -> Unit = { _, _ ->}

    /**
     * Bound to the Looper of the thread that builds the view, so countdown updates posted from the
     * Timer thread run on that thread.
     */
    private var handler= android.os.Handler()
    lateinit var audioPlayContainer:AudioPlayContainer
    private lateinit var playerListener: PlayerListener

    private lateinit var layoutPlayContainer: View
    private lateinit var coverImage:ImageView
    private lateinit var titleText: TextView
    private lateinit var btnPre:ImageView
    private lateinit var recommendToggle:ImageView
    private lateinit var layoutRecommendToggle:View
    /**
     * Read by the playlist and timer buttons to decide whether other overlays are closed before
     * opening.
     */
    private var hasPendingTimer:Boolean=false
    private lateinit var playPauseButton:ImageView
    private lateinit var btnNext:ImageView
    private lateinit var btnPlaylist:ImageView
    private lateinit var btnTimer:ImageView
    private lateinit var timerText:TextView
    private lateinit var playVoiceAnim:PlayVoiceAnimView
    private lateinit var layoutRecommend:View
    private lateinit var subtitleText: TextView
    private lateinit var layoutTimer:View
    private lateinit var optionList:RecyclerView

    private lateinit var optionAdapter:TimerOptionAdapter

    init{
        // Inflates into this view itself, so every findViewById below searches the inflated
        // children and must come after this call.
        LayoutInflater.from(context).inflate(LayoutRes2.view_audio_control,this,true)
        playerListener= PlayerListener(this)
        layoutPlayContainer=findViewById(IdRes.layout_play_container)
        coverImage= findViewById(IdRes.iv_cover)
        titleText= findViewById(IdRes.tv_title)
        btnPre= findViewById(IdRes.iv_pre)
        recommendToggle= findViewById(IdRes.iv_recommend_toggle)
        layoutRecommendToggle=findViewById(IdRes.layout_recommend_toggle)
        hasPendingTimer=false
        btnPre.setOnClickListener { onPreClick(it) }
        playPauseButton= findViewById(IdRes.iv_play_pause)
        playPauseButton.setOnClickListener { onPlayPauseClick(it) }
        btnNext= findViewById(IdRes.iv_next)
        btnNext.setOnClickListener { onNextClick(it) }
        btnPlaylist= findViewById(IdRes.iv_playlist)
        btnPlaylist.setOnClickListener { onPlaylistClick(it) }
        btnTimer= findViewById(IdRes.iv_timer)
        btnTimer.setOnClickListener { onTimerClick(it) }
        timerText= findViewById(IdRes.tv_timer)
        playVoiceAnim= findViewById(IdRes.play_voice_anim)
        layoutRecommend= findViewById(IdRes.layout_recommend)
        subtitleText= findViewById(IdRes.tv_subtitle)
        layoutTimer=findViewById(IdRes.layout_timer)
        optionList= findViewById(IdRes.rv_timer_options)
        val layoutManager = LinearLayoutManager(optionList.context)
        layoutManager.orientation = RecyclerView.VERTICAL
        optionList.layoutManager = layoutManager
        optionList.addItemDecoration(DividerDecoration())
        // One entry per timer type; a missing string falls back to an empty label.
        val options = listOf(
                TimerItem(CartoonAudioManager.TimerType.Default, ResourceHelper.getString(this, StringRes2.timer_off)?:""),
                TimerItem(CartoonAudioManager.TimerType.Single, ResourceHelper.getString(this, StringRes2.timer_single)?:""),
                TimerItem(CartoonAudioManager.TimerType.Three, ResourceHelper.getString(this, StringRes2.timer_three)?:""),
                TimerItem(CartoonAudioManager.TimerType.Ten, ResourceHelper.getString(this, StringRes2.timer_ten)?:""),
                TimerItem(CartoonAudioManager.TimerType.Twenty, ResourceHelper.getString(this, StringRes2.timer_twenty)?:"")
        )
        // Selecting an option starts that timer in the manager and restarts the countdown display.
        optionAdapter = TimerOptionAdapter(options) { onTimerOptionSelected(it) }
        optionList.adapter = optionAdapter
        findViewById<View>(IdRes.timer_close).setOnClickListener { onTimerCloseClick(it) }

        audioPlayContainer = findViewById(IdRes.audio_play_container)
        // The three lambdas handle a row's cancel, like and tap: cancel and like go on to the
        // owner callbacks, a tap starts playback of that row.
        audioPlayContainer.setupAdapter({ id ->
            invokeCancel(id)
        }, { media,like ->
            invokeLike(media,like)
        }, { media ->
            playMedia(media)
        })
        val manager = CartoonAudioManager.getInstance()
        // The play-mode cycle icon calls the manager directly instead of going through an owner
        // callback.
        audioPlayContainer.setCycleIconClick(manager::switchPlayMode)
    }

    private fun onTimerOptionSelected(option: TimerItem) {
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "rhymes_sortpage_v2",
                "定时器_点击定时任务",
                mapOf(
                        "value" to when (option.type) {
                            CartoonAudioManager.TimerType.Three -> 2
                            CartoonAudioManager.TimerType.Ten -> 3
                            CartoonAudioManager.TimerType.Twenty -> 4
                            CartoonAudioManager.TimerType.Single -> 1
                            else -> 0
                        }
                )
        )

        CartoonAudioManager.getInstance().setTimer(option.type)

        // Must run after setTimer, because startTimerCountdown reads timerType and timerStartTime
        // from the manager.
        startTimerCountdown()
    }

    private fun onTimerCloseClick(v: View) {
        hideTimerLayout()
    }

    fun hideTimerLayout() {
        layoutTimer.visibility = View.GONE
    }

    private fun invokeCancel(id: Long) {
        onPlayListCancel(id)
    }

    private fun invokeLike(media: CartoonMultimedia,like:Boolean) {
        onPlayListLike(media,like)
    }

    /**
     * Copies the adapter's rows into a fresh ArrayList and asks the manager to play the tapped
     * item within that list under the adapter's current song; without an adapter nothing happens.
     */
    private fun playMedia(media: CartoonMultimedia) {
        val adapter = audioPlayContainer.playAdapter
        if (adapter != null) {
            val items = ArrayList<CartoonMultimedia>()
            for (multimedia in adapter.items) {
                items.add(multimedia)
            }

            CartoonAudioManager.getInstance().playSong(adapter.getCurrentSong(), items, media)
        }
    }

    /**
     * The callback runs before the event is built, so the reported ids are read from the manager
     * after the owner has acted.
     */
    private fun onPreClick(v: View) {
        onClickPre()
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "rhymes_player_level", "播放器_上一曲_点击",
                mapOf(
                        "tag_id" to CartoonAudioManager.getInstance().playlistHeader.song_list_id,
                        "media_id" to CartoonAudioManager.getInstance().currentMultimedia.multimedia_id))
    }

    /**
     * The state field is read after onClickPlayOrPause, so it records whatever playing state that
     * callback left behind.
     */
    private fun onPlayPauseClick(v: View) {
        onClickPlayOrPause()
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "rhymes_player_level", "播放器_播放按钮_点击",
                mapOf(
                        "tag_id" to CartoonAudioManager.getInstance().playlistHeader.song_list_id,
                        "media_id" to CartoonAudioManager.getInstance().currentMultimedia.multimedia_id,
                        "state" to if (CartoonAudioManager.getInstance().isPlaying) "播放" else "暂停"))
    }

    private fun onNextClick(v: View) {
        onClickNext()
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "rhymes_player_level", "播放器_下一曲_点击",
                mapOf(
                        "tag_id" to CartoonAudioManager.getInstance().playlistHeader.song_list_id,
                        "media_id" to CartoonAudioManager.getInstance().currentMultimedia.multimedia_id))
    }

    /**
     * Toggles the playlist container, possibly closing other overlays before opening it; the event
     * is reported on both open and close.
     */
    private fun onPlaylistClick(v: View) {
        if (audioPlayContainer.visibility == View.VISIBLE) {
            audioPlayContainer.dismiss()
        } else {
            if (hasPendingTimer) {
                dismissOverlays()
            }

            audioPlayContainer.show()
        }
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(),
                "rhymes_player_level", "播放器_歌单按钮_点击",
                mapOf(
                        "tag_id" to CartoonAudioManager.getInstance().playlistHeader.song_list_id,
                        "media_id" to CartoonAudioManager.getInstance().currentMultimedia.multimedia_id))
    }

    /**
     * Toggles the timer panel; unlike the playlist button it reports no event.
     */
    private fun onTimerClick(v: View) {
        if (layoutTimer.visibility == View.VISIBLE) {
            layoutTimer.visibility = View.GONE
            return
        }
        if (hasPendingTimer) {
            dismissOverlays()
        }
        layoutTimer.visibility = View.VISIBLE
    }

    /**
     * In cancel mode the new item is put at the head of the list and the whole list is handed to
     * the manager again; otherwise only the added marker for songId is set. A null mediaItem in
     * cancel mode does nothing.
     */
    fun insertAndPlay(songId: Long, mediaItem: CartoonMultimedia?) {
        val adapter = audioPlayContainer.playAdapter ?: return
        if (adapter.isShowCancel()) {
            if (mediaItem != null) {
                adapter.addItem(0, mediaItem)
                var selected: CartoonMultimedia? = null
                if (CartoonAudioManager.getInstance().isPlaying) {
                    // keep the song that is currently playing selected
                    var i = adapter.items.size - 1
                    val list = adapter.items
                    // Scans from the last row toward the head and takes the first row whose
                    // multimedia_id matches the current item; with no match selected stays null.
                    while (i >= 0) {
                        if (list[i].multimedia_id == CartoonAudioManager.getInstance().currentMultimedia.multimedia_id) {
                            selected = list[i]
                            break
                        }

                        i -= 1
                    }
                }
                // selected is null when nothing was playing or the current id was not found in the
                // list.
                CartoonAudioManager.getInstance().playSong(adapter.getCurrentSong(), adapter.items, selected)
            }
        } else {
            adapter.updateAddState(songId, true)
        }
    }

    /**
     * Closes only the first visible overlay in the order playlist, timer panel, recommend toggle,
     * and returns true if one was closed so the caller can tell the dismissal was consumed; the
     * recommend toggle is closed by simulating a click on recommendToggle.
     */
    fun dismissOverlays():Boolean{
        return if (audioPlayContainer.visibility==View.VISIBLE){
            audioPlayContainer.dismiss()
            true
        }else if(layoutTimer.visibility==View.VISIBLE){
            layoutTimer.visibility=View.GONE
            true
        }else if(layoutRecommendToggle.visibility==View.VISIBLE){
            recommendToggle.performClick()
            true
        }else false
    }

    /**
     * In cancel mode the row is removed and the remaining list is handed back to the manager with
     * a chosen selection; otherwise only the row's added marker is cleared.
     */
    fun removeMedia(songId:Long){
        audioPlayContainer.run {
            playAdapter?.apply {
                if (isShowCancel()){
                    // removeById gives the removed row's index; a negative value is treated as not
                    // found and leaves no selection.
                    val selectedIndex=removeById(songId)
                    var selected:CartoonMultimedia?
                    val list=ArrayList<CartoonMultimedia>()
                    run{
                        for (element in items){
                            list.add(element)
                        }
                    }
                    // removing the current song moves on to the one that took its place
                    if (songId==CartoonAudioManager.getInstance().currentMultimedia?.multimedia_id){
                        // The next row slides into the old index, wrapping to the head past the
                        // end. Example: removing C at index 2 from [A, B, C] leaves [A, B], 2 >=
                        // 2, so A is chosen; removing B at index 1 leaves [A, C] and picks C. An
                        // emptied list gives null.
                        if (selectedIndex>=0){
                            selected = if (selectedIndex>=list.size){
                                list.getOrNull(0)
                            }else if (selectedIndex<list.size){
                                list[selectedIndex]
                            }else null
                        }else selected=null
                    }else{
                        // Removing any other row keeps the current item selected.
                        selected = CartoonAudioManager.getInstance().currentMultimedia
                    }
                    CartoonAudioManager.getInstance().playSongWithFlag(getCurrentSong(),list,selected,false)
                    audioPlayContainer.setListCount(list.size)
                    // An empty list closes the container.
                    if (list.size==0){
                        audioPlayContainer.dismiss()
                    }
                }else{
                    audioPlayContainer.playAdapter?.updateAddState(songId,false)
                }
            }
        }
    }

    /**
     * Active countdown poller, or null when none is running.
     */
    private var countdownTimer: Timer?=null
    fun startTimerCountdown(){
        // Cancelling first keeps repeated calls, from option selection and from regaining focus,
        // from stacking several pollers.
        countdownTimer?.cancel()
        countdownTimer=null
        // only the minute-based timers show a countdown
        var minutes = when (CartoonAudioManager.getInstance().timerType) {
            CartoonAudioManager.TimerType.Three->0
            CartoonAudioManager.TimerType.Ten->10
            CartoonAudioManager.TimerType.Twenty->20
            CartoonAudioManager.TimerType.Single->0
            else->0
        }
        if (minutes!=0){
            // First tick after 500 ms, then every 500 ms, so the mm:ss text changes at least once
            // per second; the task only posts to the handler, and all view work runs on the
            // handler's thread.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    handler.post {
                        val offset = System.currentTimeMillis() - CartoonAudioManager.getInstance().timerStartTime
                        // Remaining milliseconds for a timer of the given minutes; with minutes = 10 and 510000 ms
                        // elapsed this leaves 90000 ms, shown as "01:30".
                        val remain = 60*1000*minutes-offset

                        // Expired: reset the manager to Default, stop playback, stop both the task
                        // and its Timer, hide the countdown text and redraw the options so the
                        // list shows the reset state.
                        if (remain < 0){
                            CartoonAudioManager.getInstance().setTimer(CartoonAudioManager.TimerType.Default)
                            CartoonAudioManager.getInstance().stopPlayback()
                            cancel()
                            timer.cancel()
                            countdownTimer=null
                            timerText.visibility= GONE
                            optionAdapter.notifyDataSetChanged()
                        }else{
                            // Formatting in UTC treats remain as a plain duration, so no local
                            // time-zone offset shifts the minutes.
                            val timeStr = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(remain)
                            timerText.visibility=VISIBLE
                            timerText.text=timeStr
                            // countDownView may be null, in which case only the bar's own text
                            // updates.
                            optionAdapter.countDownView?.text = timeStr
                        }
                    }
                }
            },500,500)
            countdownTimer=timer
        }else{
            timerText.visibility= GONE
        }
    }

    fun setMediaSelected(id:Long,isSelected:Boolean){
        val adapter= audioPlayContainer.playAdapter
        adapter?.updateAddState(id,isSelected)
    }

    /**
     * The count is set even when no adapter exists; cancel mode, current song and items are
     * applied only to an existing adapter.
     */
    fun updatePlaylist(count:Int, showCancel:Boolean, song: PlayLisHeaderSong?, medias: List<CartoonMultimedia>){
        audioPlayContainer.setListCount(count)
        val adapter=audioPlayContainer.playAdapter
        if (adapter!=null){
            adapter.run {
                setShowCancel(showCancel)
                setCurrentSong(song)
                setItems(medias)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Continues a rotation that onDetachedFromWindow paused; does nothing while not playing.
        rotationAnimator?.resume()
    }

    /**
     * Stops the pending hide task and the countdown, pauses the rotation, and removes the progress
     * listener, so no callback reaches this view after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacks(hideRecommendTask)
        countdownTimer?.cancel()
        rotationAnimator?.pause()
        CartoonAudioManager.getInstance().removeProgressListener(playerListener)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Regaining focus rebuilds the countdown poller, which onDetachedFromWindow cancels
        // without clearing the field.
        if (hasWindowFocus){
            startTimerCountdown()
        }
    }

    private var hideRecommendTask=Runnable {
        layoutRecommend.visibility = View.GONE
    }

    /**
     * Draws a divider under every visible row without reserving space for it.
     */
    private class DividerDecoration: RecyclerView.ItemDecoration() {

        /**
         * Adds no offset, so rows keep their spacing and each divider is painted over whatever
         * lies just below its row.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Looked up on every draw pass; a missing drawable draws nothing.
            val divider = ContextCompat.getDrawable(parent.context, DrawableRes2.timer_option_divider)
            divider?.apply {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val childCount = parent.childCount
                for (i in 0 until childCount) {
                    val child = parent.getChildAt(i)
                    val params = child.layoutParams as RecyclerView.LayoutParams

                    // Example: a row whose bottom is at 120 px with no bottom margin and a 1 px
                    // high drawable gets bounds from 120 to 121, spanning the padded width.
                    val top = child.bottom + params.bottomMargin
                    val bottom = top + intrinsicHeight
                    setBounds(left, top, right, bottom)
                    draw(c)
                }
            }

        }
    }

    /**
     * Applies a state snapshot to the views and records it in uiState; null is ignored.
     */
    fun setUI(state: UiState?) {
        if (state == null) {
            return
        }

        // INVISIBLE rather than GONE keeps the toggle's space when there is no subtitle; the
        // subtitle is also kept in the tag.
        recommendToggle.visibility= if (TextUtils.isEmpty(state.subtitle))View.INVISIBLE else View.VISIBLE
        recommendToggle.tag=state.subtitle
        titleText.text=state.title
        // A new rotation starts only on the change from not playing to playing, beginning at the
        // cover's current angle so it continues from where it stopped; one full turn every 3500
        // ms, linear and endless.
        if (state.playing && !uiState.playing) {
            rotationAnimator?.cancel()
            rotationAnimator=null
            val startAngle=coverImage.rotation
            val anim= ObjectAnimator.ofFloat(coverImage,"rotation", startAngle, startAngle + 360)
            anim.repeatCount=ValueAnimator.INFINITE
            anim.duration=3500
            anim.interpolator=LinearInterpolator()
            anim.start()
            rotationAnimator=anim
        } else if (!state.playing) {
            rotationAnimator?.cancel()
            rotationAnimator=null
        }
        if (state.playing) {
            playPauseButton.setImageResource(DrawableRes2.ic_audio_playing)
            playVoiceAnim.start()
        } else {
            playPauseButton.setImageResource(DrawableRes2.ic_audio_paused)
            playVoiceAnim.stop()
        }
        // The cover is loaded only when no URL was stored or the URL changed, and never for an
        // empty URL.
        if (uiState.coverUrl==null || uiState.coverUrl != state.coverUrl){
            uiState.assignFrom(state)
            if (!TextUtils.isEmpty(state.coverUrl)){
                AppHolder.getInstance().imageLoader.load(state.coverUrl, coverImage)
            }
        }
        uiState.assignFrom(state)
        // Redraws the timer options after every state update.
        optionAdapter.notifyDataSetChanged()
    }
}
