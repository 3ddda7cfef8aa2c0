/*
 * Shows the user's own play list and lets them play, add or remove songs in it. initData reports
 * an entry event, shows a loading dialog and subscribes to the view model's load, add and delete
 * results before asking it to load. A load result fills the header views and the adapter. An add
 * reloads the whole list, while a delete removes the row locally. Playback goes through
 * refreshPlayList, which hands the adapter's items to audioManager and audioControlView.
 * resumeTime links onResume to onPause so that onPause can report how long the page stayed open.
 */
package com.alvevel.cartoon.audio.ui

import android.app.Activity
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cartoon.categories.PlayListAdapter
import app.util.DrawableRes2
import app.util.IdRes
import app.util.StringRes2
import cn.cydevex.ui.ProgressDialogHelper
import cn.cydevex.ui.widget.dialog.ProgressForWhite
import app.util.AppContextHolder
import com.alvevel.business.app.AppHolder
import com.alvevel.cartoon.audio.model.CartoonMultimedia
import com.alvevel.cartoon.audio.model.PlayListEnt
import com.alvevel.cartoon.audio.viewmodel.SongListViewModel
import com.obvalia.data.UMAnalyticsHelper
import com.alvevel.business.util.EasyBlur
import com.obvalia.utils.toast.ToastUtil

class SongPlayListActivity : AudioPlayBaseActivity() {
    companion object

    private var songListAdapter: PlayListAdapter? = null

    private lateinit var viewModel: SongListViewModel
    /**
     * Set in onResume and read in onPause to report the stay, then reset to 0.
     */
    private var resumeTime: Long = 0L
    override fun initData(): Boolean {
        super.initData()
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_my_play_page", "进入我的播放清单详情页面", hashMapOf("tag_id" to tagId.toString()))
        // The dialog is hidden by both the play list observer and the error observer, so either
        // outcome dismisses it.
        ProgressDialogHelper.showProgressDialog(this, IdRes.progressView, { activity: Activity -> ProgressForWhite(activity) }, getString(
            StringRes2.loading))
        viewModel = ViewModelProviders.of(this).get(SongListViewModel::class.java)
        // Runs on every emission, including the reload after each successful add, so it rebuilds
        // the header, counts and rows each time.
        viewModel.getPlayListLiveData().observe(this, Observer {
            val ent = it as PlayListEnt?
            ProgressDialogHelper.hideProgressDialog(this, IdRes.progressView)
            if (ent != null) {
                // With the id forced to 0, the check below matches only a playing list whose
                // header id is also 0, and refreshPlayList passes true for its song_list_id == 0L
                // flag.
                ent.header.song_list.song_list_id = 0L
                // The cover is fetched as a bitmap, blurred with radius 40 and used as the page
                // background.
                AppHolder.getInstance().imageLoader.loadImage(ent.header.song_list.cover) { changed, bitmap, imageUri ->
                    ivBackground.setImageBitmap(
                        EasyBlur.with(this).radius(40).bitmap(bitmap).blur()
                    )
                }
                titleView.text = ent?.header?.song_list?.name
                coverView.setCornerRadii(20, 20, 20, 20)
                AppHolder.getInstance().imageLoader.displayWithPlaceholder(ent?.header?.song_list?.cover, coverView
                    , DrawableRes2.coverPlaceholder)
                infoText1.text = ent?.header?.song_list?.name

                // Both counts come from ent.items, so 5 items give "清单内共有5首儿歌" and "(5)".
                infoText2.text = "清单内共有${ent.items.size}首儿歌"

                infoText3.text = "(${ent.items.size})"

                val list = arrayListOf<CartoonMultimedia>()
                // Each item's is_add flag is copied onto its multimedia before the multimedia goes
                // to the adapter.
                ent.items.forEach {
                    val song = it.multimedia
                    song.isAdd = it.is_add
                    list.add(song)
                }
                if (list.size == 0) {
                    noDataView.visibility = View.VISIBLE
                } else {
                    noDataView.visibility = View.GONE
                }

                this.songListAdapter?.setShowCancel(true)
                this.songListAdapter?.setCurrentSong(ent.header.song_list)
                this.songListAdapter?.setItems(list)
                // Highlights the current track only when audio is playing and the playing list has
                // this header's id.
                if (audioManager.isPlaying()) {
                    val list = audioManager.playlistHeader
                    if (list != null && list.song_list_id == ent.header.song_list.song_list_id) {
                        val audio = audioManager.currentMultimedia
                        onMultimediaChanged(audio?.multimedia_id)
                    }
                }
            }
        })
        viewModel.getPlayListErrorLiveData().observe(this, Observer {
            ProgressDialogHelper.hideProgressDialog(this, IdRes.progressView)
            ToastUtil.show(it as String)
        })
        // The payload is the added media id, which is marked selected in the control view before
        // the full list reloads.
        viewModel.getAddSuccessLiveData().observe(this, Observer {
            ToastUtil.show("已添加到我的播放清单")
            audioControlView.setMediaSelected(it as Long, true)
            viewModel.loadPlayList()
        })
        viewModel.getAddErrorLiveData().observe(this, Observer {
            ToastUtil.show(it as String)
        })
        // The payload is the deleted media id. The row is removed locally with no reload, and both
        // counts are recomputed from the adapter. noDataView is only ever shown here, never
        // hidden.
        viewModel.getDelSuccessLiveData().observe(this, Observer {
            val id = it as Long
            ToastUtil.show("已在我的播放列表中删除")
            songListAdapter?.let { adapter ->
                adapter.removeById(id)
                infoText2.setText("清单内共有${adapter.items.size}首儿歌")
                infoText3.setText("(${adapter.items.size})")

                if (adapter.items.size == 0) {
                    noDataView.visibility = View.VISIBLE
                }
            }
            audioControlView.removeMedia(id)
            updateVisibility()
        })
        viewModel.getDelErrorLiveData().observe(this, Observer {
            ToastUtil.show(it as String)

        })
        // Called after every observer is attached, so the first result is not missed.
        viewModel.loadPlayList()
        return true
    }

    override fun initViews() {
        super.initViews()
        titleView.text = "我的播放清单"
        noDataView.setContent("去收藏你最喜爱的内容吧")
        // The adapter's callbacks, in order, are remove button, like change, row click and row
        // exposure.
        songListAdapter = PlayListAdapter(this::onMediaRemovedFromList, this::onMediaLikeChanged, this::onMediaClicked, this::onMediaExposed)
        recyclerView.adapter = songListAdapter
        audioControlView.onPlayListCancel = this::onPlayListItemCancel
        audioControlView.onPlayListLike = this::onMediaLikeToggled
        // When audioManager already holds a play list, the control view starts out showing it.
        if (audioManager.playlistHeader != null) {
            val list = audioManager.playlist as ArrayList<CartoonMultimedia>
            audioControlView.updatePlaylist(
                list.size,
                audioManager.playlistHeader.song_list_id == 0L,
                audioManager.playlistHeader,
                list
            )
        }
        refreshUi()
    }

    override fun onPause() {
        super.onPause()
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "rhymes_my_play_page",
            "退出我的播放清单详情页面",
            hashMapOf("tag_id" to tagId, "stay" to (System.currentTimeMillis() - resumeTime) / 1000)
        )

        resumeTime = 0
    }

    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()

    }

    private fun onPlayListItemCancel(mediaId: Long) {
        viewModel.deleteSong(mediaId)
    }

    /**
     * Each toggle is sent to the server through the view model and mirrored in the local likeDb
     * when one exists.
     */
    private fun onMediaLikeToggled(media: CartoonMultimedia, isLike: Boolean) {
        if (isLike) {
            viewModel.addSong(media.multimedia_id)
            likeDb?.like(media)
        } else {
            viewModel.deleteSong(media.multimedia_id)
            likeDb?.unlike(media)
        }
    }

    /**
     * The adapter marks the row with this id using the current playing state.
     */
    override fun onMultimediaChanged(multimediaId: Long?) {
        songListAdapter?.updatePlayingState(multimediaId, audioManager.isPlaying())
    }

    override fun registerListeners() {
        super.registerListeners()

        // Play all starts the list from its default position, since no song is given.
        playBar.setOnClickListener {
            refreshPlayList(null)
            UMAnalyticsHelper.reportEvent(
                AppContextHolder.getAppContext(),
                "rhymes_my_play_page",
                "播放全部按钮_点击",
                hashMapOf("tag_id" to tagId.toString())
            )
        }
    }

    /**
     * Does nothing until a load result has set the adapter's current song. The adapter items are
     * copied into a new list, which goes to audioManager with the optional start song and then to
     * the control view. An empty list is still passed on, and a toast is shown afterwards.
     */
    fun refreshPlayList(multimedia: CartoonMultimedia?) {

        val currentSong = songListAdapter?.getCurrentSong()
        if (currentSong != null) {
            val list = arrayListOf<CartoonMultimedia>()
            songListAdapter?.items?.forEach {
                list.add(it)
            }
            audioManager.playSong(currentSong, list, multimedia)
            audioControlView.updatePlaylist(
                list.size,
                currentSong.song_list_id == 0L,
                currentSong,
                list
            )
            val audio = audioManager.currentMultimedia
            onMultimediaChanged(audio?.multimedia_id)
            if (list.size == 0) {
                ToastUtil.show("去收藏你最喜欢的内容吧")
            }
        }
    }

    private fun onMediaLikeChanged(media: CartoonMultimedia, isLike: Boolean) {

    }

    /**
     * Playback starts from the clicked song within the whole list.
     */
    private fun onMediaClicked(media: CartoonMultimedia) {
        refreshPlayList(media)
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "rhymes_my_play_page",
            "单曲_点击",
            hashMapOf("tag_id" to tagId.toString(), "media_id" to media.multimedia_id.toString())
        )

    }

    private fun onMediaExposed(media: CartoonMultimedia) {
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "rhymes_my_play_page",
            "单曲列表_曝光",
            hashMapOf("tag_id" to tagId.toString(), "media_id" to media.multimedia_id.toString())
        )

    }

    /**
     * The row stays visible until the delete success arrives and removes it.
     */
    private fun onMediaRemovedFromList(mediaId: Long) {
        viewModel.deleteSong(mediaId)
        UMAnalyticsHelper.reportEvent(
            AppContextHolder.getAppContext(),
            "rhymes_my_play_page",
            "移除清单按钮_点击",
            hashMapOf("tag_id" to tagId.toString(), "media_id" to mediaId.toString())
        )
    }
}
