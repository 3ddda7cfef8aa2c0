/*
 * Shows a two-column grid of category filters and audio items, with a mini player bar at the
 * bottom. The grid gets its data from AlbumSongViewModel, and the player bar follows
 * CartoonAudioManager. getViews reads the intent extras and creates the view model. initViews
 * builds the grid and the adapter and sends the first search. registerListeners must run after
 * initViews, because it uses the lateinit adapter; it connects LiveData observers that send
 * results to handleListResult and favorite changes to the grid rows. The four filter ids, offset
 * and hasMore are kept in fields and passed to every searchMultimedia call, with refresh type 0
 * for a full reload, 1 for a filter change and 2 for the next page.
 */
package com.alvevel.cartoon.audio.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cartoon.R

import cn.cydevex.util.DeviceUtils
import cn.cydevex.util.StatusBarUtils

import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.cartoon.audio.bean.AllCategoriesConversionBean
import com.alvevel.cartoon.audio.bean.ItemAllCategoriesConversionBean
import com.alvevel.cartoon.audio.bean.ItemX
import com.alvevel.cartoon.audio.bean.Option
import com.alvevel.cartoon.audio.controller.CartoonAudioLikeDb
import com.alvevel.cartoon.audio.controller.CartoonAudioManager
import com.alvevel.cartoon.audio.controller.CartoonAudioPlaylist
import com.alvevel.cartoon.audio.controller.PlaybackController
import com.alvevel.cartoon.audio.model.CartoonMultimedia
import com.alvevel.cartoon.audio.model.PlayLisHeaderSong
import com.alvevel.cartoon.audio.ui.errorui.EngNoNetworkView
import com.alvevel.cartoon.audio.ui.errorui.NoDataPlaceView3
import com.alvevel.cartoon.audio.ui.view.CartoonRefreshFooter
import com.alvevel.cartoon.audio.viewmodel.AlbumSongViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.JsonMap
import com.obvalia.utils.toast.ToastUtil

import app.util.AppContextHolder
import cartoon.categories.CategoryAdapter

/**
 * 全部分类列表页（带播放控制）。
 */
class CartoonAllCategoriesActivity : BaseActivity() {

    companion object {
        /**
         * Puts the "type" and "ver" values from param into Int extras, with "ver" defaulting to 0;
         * getViews reads them back with defaults 1 and 0.
         */
        fun start(activity: Activity, param: JsonMap) {
            val categoryId = param.getInt("type")
            val version = param.getInt("ver", 0)
            val intent = Intent(activity, CartoonAllCategoriesActivity::class.java)
            intent.putExtra("type", categoryId)
            intent.putExtra("ver", version)
            activity.startActivity(intent)
        }
    }

    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var backView: ImageView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var statusBarView: View? = null
    private var noNetworkView: EngNoNetworkView? = null
    private var noDataView: NoDataPlaceView3? = null
    /**
     * Assigned in getViews, so any code reading it must run after getViews.
     */
    private lateinit var controlView: AudioControlView

    private var controller: CartoonAudioLikeDb? = null
    /**
     * Starts from the "type" extra and is replaced when the user picks another top category
     * (filter index 0).
     */
    private var categoryId = 1L
    /**
     * Filters below the category; selectFilter index 0 resets all three to 0 when the category
     * changes.
     */
    private var subCategoryId = 0L
    private var usageId = 0L
    private var contentTypeId = 0L
    /**
     * Copied from the last result; onLoadMore reads it to decide whether to request another page.
     */
    private var hasMore = false
    /**
     * Offset returned with the last result; it is sent as the start of the next load-more request.
     */
    private var offset = 0L
    /** Row count the list was last told about. */
    private var shownRows = 0
    /**
     * When 1, the screen uses another title, stops playback on leaving and reloads the list on
     * every resume after the first.
     */
    private var version = 0
    /**
     * Only the initial empty list given to the adapter; later results replace adapter.list instead
     * of filling this list.
     */
    private var dataList: ArrayList<ItemAllCategoriesConversionBean>? = null
    /**
     * Set in onResume in milliseconds; onPause subtracts it from the current time to report how
     * long the page stayed visible.
     */
    private var resumeTime = 0L
    /**
     * Lets onResume skip a reload on the first resume, because initViews has already started the
     * first search.
     */
    private var firstResume = true
    private lateinit var adapter: CategoryAdapter
    private var viewModel: AlbumSongViewModel? = null
    private val audioManager = CartoonAudioManager.getInstance()

    /**
     * The three listeners are kept in fields so that onDestroy can remove the same instances it
     * registered.
     */
    private val playerListener: CartoonAudioPlaylist.PlaylistListener = CartoonAudioPlaylist.PlaylistListener { state ->
        onPlayerStateChanged(state)
    }

    private val playListLikeListener: PlaybackController.StateListener = PlaybackController.StateListener { media, state ->
        onMediaPlayChanged(media, state)
    }

    private val uiRefreshListener: CartoonAudioPlaylist.CycleChangeListener = CartoonAudioPlaylist.CycleChangeListener {
        refreshPlayer()
    }

    override fun getLayoutResId(): Int {
        return R.layout.test_listen_audio_category_list
    }

    override fun getViews() {
        UMAnalyticsHelper.reportEvent(this, "rhymes_sortpage_v2", "页面进入")
        recyclerView = findViewById(R.id.recycler_view)
        titleView = findViewById(R.id.tv_title)
        backView = findViewById(R.id.iv_back)
        refreshLayout = findViewById(R.id.refresh_layout)
        statusBarView = findViewById(R.id.status_bar_view)
        noNetworkView = findViewById(R.id.no_network_view)
        noDataView = findViewById(R.id.no_data_view)
        controlView = findViewById(R.id.audio_control_view)
        // getIntExtra returns an Int, so the value is widened to Long to match the filter ids that
        // searchMultimedia takes.
        categoryId = intent.getIntExtra("type", 1).toLong()

        StatusBarUtils.addPaddingTop(this, statusBarView)
        viewModel = ViewModelProviders.of(this).get(AlbumSongViewModel::class.java)
        version = intent.getIntExtra("ver", 0)
        // Passes the version to the view model before initViews sends its first search.
        viewModel?.setVersion(version)
        if (version == 1) {
            titleView?.setText(R.string.str_other_classify_child_audio_title)
        }
    }

    override fun initData(): Boolean {
        // Tied to the current account's user id; toggleLikeMedia updates it together with the view
        // model.
        controller = CartoonAudioLikeDb.getInstance(this, AppHolder.getInstance().account.userId)
        return true
    }

    override fun initViews() {
        refreshLayout?.setRefreshFooter(CartoonRefreshFooter(this))
        // Pull-to-refresh is off and auto load-more is off, so a new page loads only when the user
        // pulls the footer.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableAutoLoadMore(false)
        noNetworkView?.setOnClickListener { view -> retryLoad(view) }
        dataList = arrayListOf()
        // First load, refresh type 0 and offset 0. Its result reaches handleListResult through the
        // observer added in registerListeners, because LiveData gives its latest value to an
        // observer when the observer starts.
        viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 0, 0)

        recyclerView?.let { list ->
            val layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
            // On a tablet, row 0 (the filter header) spans both columns and every other item takes
            // one column. On a phone, every item spans both columns, so each row holds one item.
            layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (DeviceUtils.isTablet(this@CartoonAllCategoriesActivity)) {
                        if (position == 0) 2 else 1
                    } else {
                        2
                    }
                }
            })
            list.layoutManager = layoutManager
            // dataList was set just above, so the !! cannot fail here. A play click inside the
            // grid goes to playSongMedia.
            adapter = CategoryAdapter(this, dataList!!, categoryId, intent.getIntExtra("ver", 0)) { header, media ->
                playSongMedia(header, media)
            }
            recyclerView?.adapter = adapter
            (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Keeps decorations from stacking up if this code runs again on the same RecyclerView.
            if (list.itemDecorationCount == 0) {
                list.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    // On a tablet the header gets 32dp on each side. After it, odd positions are
                    // the left column and get 16dp on the left; even positions are the right
                    // column and get 16dp on the right; both get 27dp on top. For example,
                    // position 4 is even, so it is in the right column. The separate branches for
                    // positions 1 and 2 give the same result as the general odd and even branches.
                    // On a phone, every row after the header gets 20dp on top.
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val position = parent.getChildAdapterPosition(view)
                        if (DeviceUtils.isTablet(this@CartoonAllCategoriesActivity)) {
                            if (position == 0) {
                                outRect.set(DeviceUtils.dpToPx(32.0f, this@CartoonAllCategoriesActivity), 0, DeviceUtils.dpToPx(32.0f, this@CartoonAllCategoriesActivity), 0)
                            } else if (position == 1) {
                                outRect.set(DeviceUtils.dpToPx(16.0f, this@CartoonAllCategoriesActivity), DeviceUtils.dpToPx(27.0f, this@CartoonAllCategoriesActivity), 0, 0)
                            } else if (position == 2) {
                                outRect.set(0, DeviceUtils.dpToPx(27.0f, this@CartoonAllCategoriesActivity), DeviceUtils.dpToPx(16.0f, this@CartoonAllCategoriesActivity), 0)
                            } else if (position % 2 == 1) {
                                outRect.set(DeviceUtils.dpToPx(16.0f, this@CartoonAllCategoriesActivity), DeviceUtils.dpToPx(27.0f, this@CartoonAllCategoriesActivity), 0, 0)
                            } else {
                                outRect.set(0, DeviceUtils.dpToPx(27.0f, this@CartoonAllCategoriesActivity), DeviceUtils.dpToPx(16.0f, this@CartoonAllCategoriesActivity), 0)
                            }
                        } else if (position >= 1) {
                            outRect.set(0, DeviceUtils.dpToPx(20.0f, this@CartoonAllCategoriesActivity), 0, 0)
                        }
                    }
                })
            }
        }

        // The player bar buttons forward straight to the audio manager; the UI changes come back
        // through the player listeners.
        controlView.onClickPlayOrPause = {
            togglePlayPause()
        }
        controlView.onClickPre = {
            playPrevious()
        }
        controlView.onClickNext = {
            playNext()
        }
        controlView.onPlayListCancel = { id -> cancelFavorite(id) }
        controlView.onPlayListLike = { media, check -> toggleLikeMedia(media, check) }
        // Shows the bar at once if a playlist already exists when the screen opens.
        updateControlViewVisibility()
        refreshPlayerUi()
    }

    override fun registerListeners() {
        audioManager.addPlaylistStateListener(playerListener)
        audioManager.addStateListener(playListLikeListener)
        audioManager.addPlaylistListener(uiRefreshListener)
        backView?.setOnClickListener { view -> onBackClick(view) }
        refreshLayout?.setOnLoadMoreListener { layout -> onLoadMore(layout) }
        adapter.setOnLikeSongClickListener { id, check -> setFavorite(id, check) }
        adapter.setOnDialogDataClickListener { index, title, options -> showFilterDialog(index, title, options) }
        adapter.setOnOptionClickListener { index, id -> selectFilter(index, id) }

        // Each LiveData observer is tied to this activity's lifecycle, so none of them needs to be
        // removed in onDestroy.
        viewModel?.getCategoriesLiveData()?.observe(this) { bean ->
            handleListResult(bean)
        }
        viewModel?.getAddSuccessLiveData()?.observe(this) { id -> onFavoriteAdded(id) }
        viewModel?.getDelSuccessLiveData()?.observe(this) { id -> onFavoriteRemoved(id) }
        viewModel?.getEmptyLiveData()?.observe(this) { visible -> showEmpty(visible) }
        viewModel?.getSingleItemLiveData()?.observe(this) { visible -> showNoNetwork(visible) }
    }

    override fun onBackPressed() {
        // If the control view reports that it closed an overlay, the back press is used up and the
        // screen stays open.
        if (controlView.dismissOverlays()) {
            return
        }
        // For version 1, playback stops before the screen closes.
        if (version == 1) {
            audioManager.stopPlayback()
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These remove the three manager listeners added in registerListeners, so the manager no
        // longer calls into a destroyed activity.
        audioManager.removePlaylistStateListener(playerListener)
        audioManager.removePlaylistListener(uiRefreshListener)
        audioManager.removeStateListener(playListLikeListener)
    }

    override fun onPause() {
        super.onPause()
        val endTime = System.currentTimeMillis()
        // The value reported is in milliseconds, from currentTimeMillis.
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_sortpage_v2", "页面停留时长", mapOf("stay_microseconds" to (endTime - resumeTime)))
        resumeTime = 0L
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        if (firstResume) {
            firstResume = false
        } else if (version == 1) {
            // For version 1, each return to this screen reloads the list with the current filters,
            // using refresh type 1.
            viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 1, 0)
        }
    }

    private fun retryLoad(view: View) {
        viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 0, 0)
    }

    private fun playSongMedia(header: PlayLisHeaderSong?, song: CartoonMultimedia) {
        // The player panel and the manager both get a playlist that holds only the tapped song.
        controlView.updatePlaylist(1, false, header, listOf(song))
        audioManager.playSong(header, arrayListOf(song), null)
    }

    private fun togglePlayPause() {
        audioManager.playOrResume()
    }

    private fun playPrevious() {
        audioManager.playPrevious()
    }

    private fun playNext() {
        audioManager.playNext()
    }

    private fun cancelFavorite(id: Long) {
        viewModel?.deleteSong(id)
    }

    /**
     * Liking from the player panel updates both the view model and controller. The grid row
     * changes later, when the add or delete success LiveData fires.
     */
    private fun toggleLikeMedia(song: CartoonMultimedia, check: Boolean) {
        if (check) {
            viewModel?.addSong(song.multimedia_id)
            controller?.like(song)
        } else {
            viewModel?.deleteSong(song.multimedia_id)
            controller?.unlike(song)
        }
    }

    private fun onMediaPlayChanged(media: CartoonMultimedia, state: Int) {
        refreshPlayerUi()
    }

    /**
     * A playlist change can create or clear the playlist header, so the bar's visibility is
     * checked again as well.
     */
    private fun onPlayerStateChanged(state: CartoonAudioPlaylist.PlaylistState) {
        refreshPlayerUi()
        updateControlViewVisibility()
    }

    private fun refreshPlayer() {
        refreshPlayerUi()
    }

    fun stopAudio() {
        audioManager.stopPlayback()
    }

    /**
     * Unlike onBackPressed, this does not check for open overlays first. It finishes the activity
     * and, for version 1, stops playback.
     */
    private fun onBackClick(view: View) {
        finish()
        if (version == 1) {
            audioManager.stopPlayback()
        }
    }

    /**
     * When the last result had no more pages, this only tells the footer that nothing is left, so
     * it stops loading.
     */
    private fun onLoadMore(layout: RefreshLayout) {
        if (hasMore) {
            viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 2, offset)
        } else {
            refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Used by like clicks in the grid. Only the view model is updated here, and the row changes in
     * onFavoriteAdded or onFavoriteRemoved.
     */
    private fun setFavorite(id: Long, check: Boolean) {
        if (check) {
            viewModel?.addSong(id)
        } else {
            viewModel?.deleteSong(id)
        }
    }

    /**
     * Header index 2 opens the usage picker and index 3 opens the content-type picker; any other
     * index does nothing. The options are copied into an ArrayList for newInstance.
     */
    private fun showFilterDialog(index: Int, title: String, list: List<Option>) {
        if (index == 2) {
            val options = arrayListOf<Option>()
            options.addAll(list)
            val picker = OptionPickerDialogFragment.newInstance(title, options)
            picker.show(supportFragmentManager, "usage_scenarios")
            picker.setOnItemClickListener { option -> selectUsageOption(option) }
        } else if (index == 3) {
            val options = arrayListOf<Option>()
            options.addAll(list)
            val picker = OptionPickerDialogFragment.newInstance(title, options)
            picker.show(supportFragmentManager, "content_type")
            picker.setOnItemClickListener { option -> selectContentTypeOption(option) }
        }
    }

    /**
     * Marks only the chosen usage option as selected in header row 0, item 2, then rebinds row 0.
     * Any exception from that lookup is caught, so the search below still runs with the new
     * usageId.
     */
    private fun selectUsageOption(option: Option) {
        usageId = option.option_id
        try {
            val options = adapter.list[0].info.items[2] as ItemX
            options.options?.forEach { item ->
                item.isSelect = item.option_id == option.option_id
            }
            adapter.languagePending = false
            adapter.usageScenariosPending = true
            adapter.selectedUsageId = option.option_id
            adapter.notifyItemChanged(0)
        } catch (ex: Exception) {
        }
        viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 1, 0)
    }

    /**
     * Works like selectUsageOption, but on header item 3 and contentTypeId; the chosen id is also
     * written to adapter.selectedLanguageId.
     */
    private fun selectContentTypeOption(option: Option) {
        contentTypeId = option.option_id
        try {
            val options = adapter.list[0].info.items[3] as ItemX
            options.options?.forEach { item ->
                item.isSelect = item.option_id == option.option_id
            }
            adapter.languagePending = false
            adapter.filtersBound = true
            adapter.selectedLanguageId = option.option_id
            adapter.notifyItemChanged(0)
        } catch (ex: Exception) {
        }
        viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 1, 0)
    }

    /**
     * Index 0 changes the top category: it clears the other filters in both the fields and the
     * adapter and reloads with refresh type 0. Indices 1 to 3 change one filter, keep the others
     * and reload with type 1.
     */
    private fun selectFilter(index: Int, id: Long) {
        when (index) {
            0 -> {
                categoryId = id
                subCategoryId = 0L
                usageId = 0L
                contentTypeId = 0L
                adapter.selectedLanguageId = 0L
                adapter.selectedUsageId = 0L
                adapter.selectedContentTypeId = categoryId
                adapter.languagePending = false
                adapter.usageScenariosPending = true
                adapter.filtersBound = true
                viewModel?.searchMultimedia(categoryId, 0, 0, 0, 0, 0)
            }
            1 -> {
                subCategoryId = id
                viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 1, 0)
            }
            2 -> {
                usageId = id
                viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 1, 0)
            }
            3 -> {
                contentTypeId = id
                viewModel?.searchMultimedia(categoryId, subCategoryId, usageId, contentTypeId, 1, 0)
            }
        }
    }

    /**
     * Refresh types 0 and 1 replace the whole list, and type 2 adds a page at the end. Any other
     * type still updates the paging fields below.
     */
    private fun handleListResult(bean: AllCategoriesConversionBean) {
        when (bean.refreshType) {
            0 -> {
                refreshLayout?.setEnableLoadMore(bean.hasMore)
                adapter.list = bean.list
                adapter.updateList(bean.list, 0)
            }
            1 -> {
                refreshLayout?.setEnableLoadMore(bean.hasMore)
                adapter.list = bean.list
                adapter.updateList(bean.list, 1)
            }
            2 -> {
                refreshLayout?.finishLoadMore()
                refreshLayout?.setEnableLoadMore(bean.hasMore)
                // The view model posts the rows already shown followed by the new page, so the
                // new page starts at the row count shown before it, and only the rows past that
                // point are reported as inserted.
                adapter.list = bean.list
                adapter.notifyItemRangeInserted(shownRows, adapter.list.size - shownRows)
            }
        }
        // Recorded after every result so the next type 2 result knows where its page starts. For
        // example, with 20 rows shown, a page posting 35 rows inserts 15 at position 20, and
        // shownRows becomes 35.
        shownRows = adapter.list.size
        offset = bean.offset
        hasMore = bean.hasMore
    }

    /**
     * Skips row 0, the header, and marks each matching item as added, showing one toast for each
     * match. Only the last match is rebound; if nothing matches, position stays 0 and only the
     * header is rebound.
     */
    private fun onFavoriteAdded(id: Long?) {
        val list = adapter.list
        if (list.isNotEmpty()) {
            var position = 0
            var index = 0
            for (item in list) {
                if (index > 0) {
                    if (item.itemX?.multimedia?.multimedia_id == id) {
                        val multimedia = item.itemX
                        multimedia?.is_add = true
                        position = index
                        ToastUtil.show("已添加到我的收藏清单")
                    }
                }
                index++
            }
            adapter.notifyItemChanged(position)
        }
        // Also marks the song as liked in the player panel, even when the grid has no matching
        // row.
        controlView.setMediaSelected(id!!, true)
    }

    /**
     * Mirrors onFavoriteAdded, then removes the song from the player panel. Removing it may empty
     * the playlist, so the bar's visibility is checked again.
     */
    private fun onFavoriteRemoved(id: Long?) {
        val list = adapter.list
        if (list.isNotEmpty()) {
            var position = 0
            var index = 0
            for (item in list) {
                if (index > 0) {
                    if (item.itemX?.multimedia?.multimedia_id == id) {
                        val multimedia = item.itemX
                        multimedia?.is_add = false
                        position = index
                        ToastUtil.show("已在我的收藏清单中删除")
                    }
                }
                index++
            }
            adapter.notifyItemChanged(position)
        }
        controlView.removeMedia(id!!)
        updateControlViewVisibility()
    }

    private fun showNoNetwork(visible: Boolean) {
        if (visible) {
            noNetworkView?.visibility = View.VISIBLE
        } else {
            noNetworkView?.visibility = View.GONE
        }
    }

    private fun showEmpty(visible: Boolean) {
        if (visible) {
            noDataView?.visibility = View.VISIBLE
            // The same message is shown for every empty result, whatever filter caused it.
            noDataView?.setContent("暂未找到内容，请选择其他标签试试")
        } else {
            noDataView?.visibility = View.GONE
        }
    }

    /**
     * Acts only when the state changes. The bar shows once a playlist header exists, and the list
     * gets an 80dp bottom margin so its last rows are not hidden behind the bar. The margin goes
     * back to 0 when the header disappears. The exposure event is reported on each change to
     * visible.
     */
    private fun updateControlViewVisibility() {
        if (controlView.visibility != View.VISIBLE && audioManager.getPlaylistHeader() != null) {
            controlView.visibility = View.VISIBLE
            (recyclerView?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                DeviceUtils.dpToPx(80.0f, this@CartoonAllCategoriesActivity)
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_player_level", "播放器_曝光")
        } else if (controlView.visibility == View.VISIBLE && audioManager.getPlaylistHeader() == null) {
            controlView.visibility = View.GONE
            (recyclerView?.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                DeviceUtils.dpToPx(0.0f, this@CartoonAllCategoriesActivity)
        }
    }

    /**
     * Called by all three player listeners. It updates the bar controls from the player info, and
     * it rebuilds the panel playlist only when there is no panel adapter yet or the header's
     * song_list_id differs from the current song's.
     */
    private fun refreshPlayerUi() {
        val state = audioManager.getPlayerInfo()
        controlView.setUI(state)
        val playlistHeader = audioManager.getPlaylistHeader()
        if (playlistHeader != null) {
            val playListAdapter = controlView.audioPlayContainer.playAdapter
            if (playListAdapter == null || playlistHeader.song_list_id != playListAdapter.getCurrentSong()?.song_list_id) {
                val songs = audioManager.getPlaylist() as ArrayList<CartoonMultimedia>
                // A song_list_id of 0 is passed to the panel as its boolean flag.
                controlView.updatePlaylist(songs.size, playlistHeader.song_list_id == 0L, playlistHeader, songs)
            }
        }

        val currentMedia = audioManager.getCurrentMultimedia()
        if (currentMedia != null) {
            // Marks the current item and its play state in the panel list; a returned index of -1
            // skips the scroll.
            val playIndex = controlView.audioPlayContainer.playAdapter?.updatePlayingState(currentMedia.multimedia_id, audioManager.isPlaying())
            if (playIndex != -1) {
                controlView.audioPlayContainer?.playListRecyclerView?.scrollToPosition(playIndex!!)
            }
        }
        // Keeps the panel's cycle-mode control in step with the manager's play mode on every
        // refresh.
        controlView.audioPlayContainer.setCycleMode(audioManager.getPlayMode())
    }
}
