/*
 * Shows one song album: initData puts up a loading dialog, asks SongListViewModel for the album
 * with tagId, and observes its LiveData for the list, load errors, and add or remove results.
 * initViews builds the PlayListAdapter. Like and unlike on a row or in audioControlView call
 * viewModel.addSong or deleteSong and update likeDb. Clicking a row or playBar goes through
 * refreshPlayList, which passes the album header and all rows to audioManager and then syncs
 * audioControlView and the playing highlight. onResume and onPause time the visit for an analytics
 * event.
 */
package com.alvevel.cartoon.audio.ui

import android.view.View
import androidx.lifecycle.ViewModelProviders
import cartoon.categories.PlayListAdapter
import app.util.AppContextHolder
import app.util.DrawableRes2
import app.util.IdRes
import app.util.StringRes2
import cn.cydevex.ui.ProgressDialogHelper
import cn.cydevex.ui.widget.dialog.ProgressForWhite
import com.alvevel.business.app.AppHolder
import com.alvevel.cartoon.audio.model.CartoonMultimedia
import com.alvevel.cartoon.audio.model.PlayLisHeaderSong
import com.alvevel.cartoon.audio.viewmodel.SongListViewModel
import com.obvalia.data.UMAnalyticsHelper
import com.alvevel.business.util.EasyBlur
import com.obvalia.utils.toast.ToastUtil

/**
 * 专辑详情页面
 * */
class SongAlbumListActivity : AudioPlayBaseActivity() {

    companion object

    /**
     * Set in onResume and read in onPause; e.g. resumed at 10000 ms and paused at 25500 ms reports
     * 15500 / 1000 = 15 seconds, since integer division drops the remainder.
     */
    private var stayStartTime = 0L
    /**
     * Built in initViews; every use goes through ?., so calls made while it is null do nothing.
     */
    private var playListAdapter: PlayListAdapter? = null
    private lateinit var viewModel: SongListViewModel

    /**
     * Passes the id, which may be null, together with the player's isPlaying flag so the adapter
     * can mark the playing row.
     */
    override fun onMultimediaChanged(multimediaId: Long?) {
        playListAdapter?.updatePlayingState(multimediaId, audioManager.isPlaying)
    }

    override fun initData(): Boolean {
        super.initData()
        // Hidden again by both the list observer and the error observer, whichever fires.
        ProgressDialogHelper.showProgressDialog(this, IdRes.progressView, {
                ProgressForWhite(it)
        }, getString(StringRes2.loading))

        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_album_details_page",
            "进入儿歌故事专辑详情页面", hashMapOf("tag_id" to tagId.toString()))

        viewModel = ViewModelProviders.of(this).get(SongListViewModel::class.java)

        viewModel.getSongListLiveData()
            .observe(this) { ent ->

                ProgressDialogHelper.hideProgressDialog(this, IdRes.progressView)

                // A null result only hides the dialog; no title, list or empty view is filled in.
                if (ent != null) {
                    // The cover is loaded twice: blurred with radius 40 as the page background,
                    // and with rounded corners in coverView.
                    AppHolder.getInstance().imageLoader.loadImage(ent.header.tag.cover)
                    { _, bmp, _ ->
                        ivBackground.setImageBitmap(EasyBlur.with(this).radius(40).bitmap(bmp).blur())
                    }

                    titleView.text = ent.header.tag.title
                    // 加载图片
                    coverView.setCornerRadii(20, 20, 20, 20)
                    AppHolder.getInstance().imageLoader.displayWithPlaceholder(ent.header.tag.cover,
                        coverView, DrawableRes2.defaultCover)

                    // 首页标题
                    infoText1.text = ent.header.tag.title
                    infoText2.text = ent.header.desc
                    // 列表数
                    infoText3.text = "(${ent.items.size})"

                    // 当前歌单
                    val playHeaderSong = PlayLisHeaderSong(
                        ent.header.tag.tag_id,
                        ent.header.tag.title,
                        ent.header.tag.cover,
                        0,
                        0,
                        0L
                    )
                    // songList
                    val songList = arrayListOf<CartoonMultimedia>()
                    // Copies each item's is_add flag onto its multimedia object, so the row's
                    // added state travels with the song passed to the adapter.
                    ent.items.forEach {
                        val song = it.multimedia
                        song.isAdd = it.is_add
                        songList.add(song)
                    }

                    // An album with zero songs shows the empty view with its message instead of a
                    // blank list.
                    if (songList.size == 0) {
                        noDataView.visibility = View.VISIBLE
                        noDataView.setContent("暂无数据")
                    } else {
                        noDataView.visibility = View.GONE
                    }

                    playListAdapter?.apply {
                        setShowCancel(false)
                        setCurrentSong(playHeaderSong)
                        setItems(songList)
                    }

                    // The playing row is marked only when the player is playing and its playlist
                    // header's song_list_id equals this album's tag_id.
                    if (audioManager.isPlaying) {

                        if (audioManager.playlistHeader?.song_list_id == ent.header.tag.tag_id) {
                            val multimedia = audioManager.currentMultimedia

                            onMultimediaChanged(multimedia?.multimedia_id)

                        }
                    }
                }

            }
        viewModel.getSongListErrorLiveData().observe(this) { tip ->
            ProgressDialogHelper.hideProgressDialog(this, IdRes.progressView)
            ToastUtil.show(tip)
        }

        // 添加清单成功
        viewModel.getAddSuccessLiveData().observe(this) { songId ->

            ToastUtil.show("已添加到我的播放清单")
            // Marks the row as added, then finds the last adapter item with that id; the cast
            // allows null, so insertAndPlay may receive a null song if no row matches.
            playListAdapter?.updateAddState(songId, true)

            val song = playListAdapter?.items?.findLast {
                (it as CartoonMultimedia).multimedia_id == songId
            }
            audioControlView.insertAndPlay(songId, song as CartoonMultimedia?)
        }

        // 添加清单失败
        viewModel.getAddErrorLiveData().observe(this) { msg ->
            ToastUtil.show(msg)
        }

        // 删除成功
        viewModel.getDelSuccessLiveData().observe(this) { songId ->

            ToastUtil.show("已在我的播放清单中删除")
            // Clears the row's added state, takes the song out of the control view's list, and
            // then refreshes visibility.
            playListAdapter?.updateAddState(songId, false)

            audioControlView.removeMedia(songId)
            updateVisibility()
        }

        // 删除失败
        viewModel.getDelErrorLiveData().observe(this) { msg ->
            ToastUtil.show(msg)
        }

        // The request is sent only after every observer above has been registered.
        viewModel.loadSongList(tagId)

        return true
    }

    override fun initViews() {
        super.initViews()

        titleView.text = tagTitle

        // Both like branches send the server request, update the local likeDb, and report an
        // analytics event with tag_id and media_id.
        playListAdapter = PlayListAdapter(
            onCancel = {

            },
            onLike = { media, like ->

                if (like) {
                    viewModel.addSong(media.multimedia_id)
                    likeDb?.like(media)

                    val param = hashMapOf("tag_id" to tagId.toString(),
                        "media_id" to media.multimedia_id.toString())
                    UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_album_details_page",
                        "加入清单按钮_点击", param)
                } else {
                    viewModel.deleteSong(media.multimedia_id)
                    likeDb?.unlike(media)

                    val param = hashMapOf("tag_id" to tagId.toString(),
                        "media_id" to media.multimedia_id.toString())
                    UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_album_details_page",
                        "移除清单按钮_点击", param)
                }
            },
            onItemClick = { media ->

                refreshPlayList(media)

                val param = hashMapOf("tag_id" to tagId.toString(),
                    "media_id" to media.multimedia_id.toString())
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_album_details_page",
                    "单曲_点击", param)
            },
            onItemShow = { media ->
                val param = hashMapOf("tag_id" to tagId.toString(),
                    "media_id" to media.multimedia_id.toString())
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_album_details_page",
                    "单曲列表_曝光", param)
            })
        recyclerView.adapter = playListAdapter

        // A cancel in the control view's playlist deletes by id only and leaves likeDb unchanged.
        audioControlView.onPlayListCancel = {
            viewModel.deleteSong(it)
        }

        // Handles like and unlike the same way as the adapter's onLike, but reports no analytics
        // event.
        audioControlView.onPlayListLike = {
                media, like ->
            if (like) {
                viewModel.addSong(media.multimedia_id)
                likeDb?.like(media)

            } else {
                viewModel.deleteSong(media.multimedia_id)
                likeDb?.unlike(media)
            }
        }

        // When the player already has a playlist, the control view shows it; a song_list_id of 0
        // is passed as the boolean argument.
        if (audioManager.playlistHeader != null) {
            val songList = audioManager.playlist as ArrayList<CartoonMultimedia>
            audioControlView.updatePlaylist(songList.size, audioManager.playlistHeader.song_list_id == 0L,
                audioManager.playlistHeader, songList)
        }

        refreshUi()

    }

    /**
     * A null song comes from playBar, the play-all button. A row click passes that row as the song
     * to start from.
     */
    fun refreshPlayList(song: CartoonMultimedia?) {
        playListAdapter?.let { adapter ->
            adapter.getCurrentSong()?.let {
                val songList = arrayListOf<CartoonMultimedia>()
                adapter.items.forEach { media ->
                    songList.add(media as CartoonMultimedia)
                }
                // Hands the album header, all rows in adapter order, and the chosen song to the
                // player, then refreshes the control view and the playing row from the player's
                // current item.
                audioManager.playSong(adapter.getCurrentSong(), songList,
                    song)

                audioControlView.updatePlaylist(songList.size, audioManager.playlistHeader.song_list_id == 0L, it, songList)
                val multimedia = audioManager.currentMultimedia

                onMultimediaChanged(multimedia?.multimedia_id)

            }
        }
    }

    override fun onPause() {
        super.onPause()

        // Reports tag_id and the stay time in whole seconds, then resets the start time until the
        // next onResume.
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_album_details_page",
            "退出儿歌故事专辑详情页面",
            mapOf("tag_id" to tagId, "stay" to (System.currentTimeMillis() - stayStartTime) / 1000))

        stayStartTime = 0L
    }

    override fun onResume() {
        super.onResume()
        stayStartTime = System.currentTimeMillis()
    }

    override fun registerListeners() {
        super.registerListeners()
        // Plays the whole album from the adapter, then reports the click with the tag_id.
        playBar.setOnClickListener {
            refreshPlayList(null)

            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "rhymes_album_details_page",
                "播放全部按钮_点击", hashMapOf("tag_id" to tagId.toString()))
        }

    }
}
