/*
 * Abstract base activity for an audio playback screen that reads a tag id and title from the
 * intent and opens a per-user like database. It connects a collapsing app bar, a vertical list and
 * a bottom playback control bar to the shared CartoonAudioManager. Playlist, cycle-mode and
 * playback-state listeners all call refreshUi, which rereads the manager and updates the control
 * bar, the subclass and the play-list highlight. updateVisibility shows the control bar only while
 * the manager has a playlist header. Listeners are added in registerListeners and removed in
 * onDestroy.
 */
package com.alvevel.cartoon.audio.ui

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.ColorResources
import app.util.IdRes
import app.util.LayoutRes2
import cn.cydevex.util.DeviceUtils
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.widget.CornerImageView
import com.alvevel.cartoon.audio.controller.CartoonAudioLikeDb
import com.alvevel.cartoon.audio.controller.CartoonAudioManager
import com.alvevel.cartoon.audio.controller.CartoonAudioPlaylist
import com.alvevel.cartoon.audio.controller.PlaybackController
import com.alvevel.cartoon.audio.ui.errorui.NoDataPlaceView3
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

abstract class AudioPlayBaseActivity : BaseActivity() {
    /**
     * Views are looked up lazily on first access, so none may be touched before the layout from
     * getLayoutResId has been set; an earlier access would fail on the non-null type.
     */
    val appBarLayout: AppBarLayout by lazy { findViewById<AppBarLayout>(IdRes.app_bar) }
    val audioControlView: AudioControlView by lazy { findViewById<AudioControlView>(IdRes.audio_control_view) }
    val noDataView: NoDataPlaceView3 by lazy { findViewById<NoDataPlaceView3>(IdRes.no_data_view) }
    private val contentView: View by lazy { findViewById<View>(IdRes.content_view) }
    val titleView: TextView by lazy { findViewById<TextView>(IdRes.toolbar_title) }
    val backButton: ImageView by lazy { findViewById<ImageView>(IdRes.back_button) }
    val toolbar: Toolbar by lazy { findViewById<Toolbar>(IdRes.toolbar) }
    val collapsingToolbar: CollapsingToolbarLayout by lazy { findViewById(IdRes.collapsing_toolbar) }

    val infoText1: TextView by lazy { findViewById(IdRes.info_text_1) }
    val infoText2: TextView by lazy { findViewById(IdRes.info_text_2) }
    val infoText3: TextView by lazy { findViewById(IdRes.info_text_3) }
    private val infoText4: TextView by lazy { findViewById(IdRes.info_text_4) }

    private val stateIcon: ImageView by lazy { findViewById<ImageView>(IdRes.state_icon) }
    val playBar: ConstraintLayout by lazy { findViewById<ConstraintLayout>(IdRes.play_bar) }
    val coverView: CornerImageView by lazy { findViewById<CornerImageView>(IdRes.cover_view) }
    private val backdropView: ImageView by lazy { findViewById<ImageView>(IdRes.backdrop_view) }
    val ivBackground: ImageView by lazy { findViewById<ImageView>(IdRes.iv_background) }
    private val placeholderView: View by lazy { findViewById(IdRes.placeholder_view) }
    val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(IdRes.recycler_view) }


    /**
     * Last title visibility applied, so onAppBarOffsetChanged only touches the views when the
     * state actually flips.
     */
    private var isTitleShown = false
    /**
     * tagId stays 0 and tagTitle stays empty when the intent lacks the extra.
     */
    var tagId: Long = 0L
        private set
    var tagTitle: String = ""
        private set
    /**
     * Null until initData runs, then keyed by the current account's user id.
     */
    var likeDb: CartoonAudioLikeDb? = null
        private set

    val audioManager: CartoonAudioManager = CartoonAudioManager.getInstance()

    /**
     * A playlist change can add or remove the playlist header, so visibility is re-evaluated
     * before the UI refresh.
     */
    private val playlistListener = CartoonAudioPlaylist.PlaylistListener {
        updateVisibility()
        refreshUi()
    }
    private val cycleChangeListener = CartoonAudioPlaylist.CycleChangeListener {
        refreshUi()
    }
    /**
     * Both callback arguments are ignored; refreshUi rereads everything from the manager.
     */
    private val stateListener = PlaybackController.StateListener { _, _ ->
        refreshUi()
    }

    override fun getLayoutResId(): Int = LayoutRes2.activity_audio_play

    override fun getViews() {}

    override fun initData(): Boolean {
        tagId = intent.getLongExtra("tag_id", 0L)
        tagTitle = intent.getStringExtra("tag_title") ?: ""
        likeDb = CartoonAudioLikeDb.getInstance(this, AppHolder.getInstance().account.userId)
        return true
    }

    override fun initViews() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
        // Padding is cleared first so the status-bar top padding added next is the only padding on
        // the toolbar.
        toolbar.setPadding(0, 0, 0, 0)
        StatusBarUtils.addPaddingTop(this, toolbar)
        backButton.setOnClickListener { finish() }

        val layoutManager =
            LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(SpacingItemDecoration())

        // These handlers only forward to the manager and change no UI themselves; the display is
        // left to refreshUi.
        audioControlView.onClickPlayOrPause = {
            audioManager.playOrResume()
        }
        audioControlView.onClickPre = {
            audioManager.playPrevious()
        }
        audioControlView.onClickNext = {
            audioManager.playNext()
        }
        updateVisibility()
    }
    /**
     * Pushes player info to the control bar, tells the subclass the current multimedia id, then
     * marks that item as playing in the play list and scrolls to its row.
     */
    protected fun refreshUi() {
        val state = audioManager.getPlayerInfo()
        audioControlView.setUI(state)

        val multimedia = audioManager.getCurrentMultimedia()
        if (multimedia != null) {
            onMultimediaChanged(multimedia.multimedia_id)
        }
        val current = audioManager.getCurrentMultimedia()
        if (current != null) {
            val adapter = audioControlView.audioPlayContainer.playAdapter
            val position: Int? = adapter?.updatePlayingState(current.multimedia_id,audioManager.isPlaying())

            // The adapter reports -1 when the item is not in the list, and then no scroll happens.
            if (position != -1) {
                audioControlView.audioPlayContainer?.playListRecyclerView?.scrollToPosition(position!!)
            }
        }
        // Runs even when nothing is current, so the cycle-mode display always follows the manager.
        audioControlView.audioPlayContainer.setCycleMode(audioManager.getPlayMode())
    }
    /**
     * Acts only on transitions. When showing, it reserves a bottom margin under the list, 136dp on
     * tablets and 80dp on phones; when hiding, the margin goes back to 0.
     */
    fun updateVisibility() {
        if (audioControlView.visibility != View.VISIBLE && audioManager.getPlaylistHeader() != null) {
            audioControlView.visibility = View.VISIBLE
            if (DeviceUtils.isTablet(this)) {
                (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DeviceUtils.dpToPx(136f, this)
            } else {
                (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DeviceUtils.dpToPx(80f, this)
            }
        } else if (audioControlView.visibility == View.VISIBLE && audioManager.getPlaylistHeader() == null) {
            audioControlView.visibility = View.GONE
            (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DeviceUtils.dpToPx(0f, this)
        }
    }
    // 折叠到工具栏高度时显示标题
    private fun onAppBarOffsetChanged(layout: AppBarLayout, verticalOffset: Int) {
        // The offset is 0 when fully expanded and grows negative while collapsing. Example: an app
        // bar of 600px, 55dp taken as 165px and a toolbar of 168px give 435 + offset < 168, so the
        // title appears once the bar has scrolled past -267px.
        if (verticalOffset <= 0) {
            val offset = DeviceUtils.dpToPx(55f, this)
            val needShowTitle = verticalOffset + appBarLayout.measuredHeight - offset < toolbar.measuredHeight
            if (isTitleShown != needShowTitle) {
                if (needShowTitle) {
                    titleView.visibility = View.VISIBLE
                } else {
                    titleView.visibility = View.INVISIBLE
                }
                isTitleShown = needShowTitle
                appBarLayout.isActivated = isTitleShown
                collapsingToolbar.isTitleEnabled = isTitleShown
                collapsingToolbar.setCollapsedTitleTextColor(resources.getColor(ColorResources.collapsed_title_text))
                // A white scrim is drawn only while the title is shown; otherwise there is no
                // scrim.
                collapsingToolbar.contentScrim = if (isTitleShown) ColorDrawable(Color.parseColor("#ffffff")) else null
            }
        }
    }
    /**
     * Overlays of the control bar close first, and the activity finishes only when none was open.
     */
    override fun onBackPressed() {
        if (audioControlView.dismissOverlays()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each removal mirrors one add in registerListeners. The listeners capture this activity,
        // so one left registered with the manager would keep it reachable.
        audioManager.removePlaylistStateListener(playlistListener)
        audioManager.removePlaylistListener(cycleChangeListener)
        audioManager.removeStateListener(stateListener)
    }

    override fun registerListeners() {
        audioManager.addPlaylistStateListener(playlistListener)
        audioManager.addStateListener(stateListener)
        audioManager.addPlaylistListener(cycleChangeListener)
    }

    /**
     * Called from refreshUi whenever any listener fires, so the same id can arrive many times in a
     * row.
     */
    abstract fun onMultimediaChanged(multimediaId: Long?)
    /**
     * Adds 15dp on the left and right of every row and 15dp above every row except the first; at
     * density 2 that is 30px. A view without an adapter position (-1) also gets no top gap.
     */
    class SpacingItemDecoration(): RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {

            val position = parent.getChildAdapterPosition(view)

            outRect.left = DeviceUtils.dpToPx(15f, parent.context)
            if (position > 0) {
                outRect.top = DeviceUtils.dpToPx(15f, parent.context)
            }
            // 设置右边距
            outRect.right = DeviceUtils.dpToPx(15f, parent.context)

        }
    }

}
