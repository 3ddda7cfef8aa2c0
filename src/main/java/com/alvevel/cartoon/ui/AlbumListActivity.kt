/*
 * Shows a two-page screen: a tab indicator over a ViewPager holding a video album fragment and an
 * audio list fragment, plus a mini player bar. The bar mirrors the shared AudioPlayListManager,
 * which is fetched in isDataValid. initData and initListeners both use that manager, so
 * isDataValid must run before them. The activity registers as the manager's listener in
 * initListeners and unregisters in onDestroy. Every play-state or status callback, and every page
 * change, funnels into updatePlayView. On load it also posts a visit request, which can lead to a
 * one-time guide dialog and then an achievement check.
 */
package com.alvevel.cartoon.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.base.AppInstance
import com.alvevel.business.app.BaseActivity
import app.network.ApiClient
import app.service.PermissionChecker
import app.study.callback.ServiceRegistry
import app.service.profile.ProfileAccess
import app.core.R
import app.core.analytics.Analytics
import app.network2.NetTask
import cn.cydevex.ui.widget.ViewPagerFixed
import com.alvevel.business.widget.SimpleViewPagerIndicator
import com.alvevel.cartoon.level.FreshGuideDlg
import com.alvevel.cartoon.video.VideoAlbumListFragment
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager
import com.obvalia.daltenix.playlist.controller.AudioPlayerController
import com.obvalia.daltenix.playlist.ui.AudioListFragment
import com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity
import lib.ui.utils.ViewUtils
import org.json.JSONObject

/**
 * Two-tab screen (video albums, picture-book audio) with a mini player bar that mirrors the shared
 * AudioPlayListManager instance.
 */
class AlbumListActivity : BaseActivity(),
    HistoryAudioPlayView.HistoryAudioPlayListener,
    AudioPlayerController.StatusListener,
    AudioPlayListManager.PlayStateListener {

    companion object AlbumListLauncher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AlbumListActivity::class.java))
        }
    }

    override fun onPreviousClick() {
        audioPlayListManager.playPrevious(true)
    }

    /**
     * The analytics label is chosen from isBusy() before playCurrent() runs, so it records the
     * state at the moment of the click, not the state afterwards.
     */
    override fun onPlayPauseClick() {
        if (audioPlayListManager.isBusy()) {
            Analytics.onEvent(this, "Ears_Playlist", "暂停播放按钮点击")
        } else {
            Analytics.onEvent(this, "Ears_Playlist", "开始播放按钮点击")
        }
        audioPlayListManager.playCurrent()
    }

    override fun onNextClick() {
        audioPlayListManager.playNext(true)
    }

    override fun onRootClick() {
        PlayAudioActivity.open(this)
    }

    /**
     * Status changes from the controller and play-state changes from the manager are handled the
     * same way: the mini bar is refreshed from the manager's current state.
     */
    override fun onStatusChanged(state: Int) {
        updatePlayView()
    }

    /**
     * Both arrays are indexed by page position: 0 is video, 1 is picture-book audio.
     * typeNames.size, fixed at 2, is also the adapter's page count.
     */
    private val typeNames = arrayOfNulls<String>(2)
    private val fragments = arrayOfNulls<Fragment>(2)
    private lateinit var indicator: SimpleViewPagerIndicator
    private lateinit var viewPager: ViewPagerFixed
    private lateinit var adapter: FragmentPagerAdapter
    private lateinit var playAudioView: HistoryAudioPlayView
    private lateinit var backView: View
    private lateinit var backgroundView: View
    /**
     * Assigned in isDataValid. Touching it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var audioPlayListManager: AudioPlayListManager

    override fun getLayoutId(): Int {
        return R.layout.cartoon_activity_album_list
    }

    override fun initViews() {
        indicator = findViewById(R.id.id_stickynavlayout_indicator)
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager)
        playAudioView = findViewById(R.id.vgPlayAudio)
        backView = findViewById(R.id.img_back)
        backgroundView = findViewById(R.id.bg_bar)
    }

    override fun onPlayStateChanged(skipChanged: Boolean) {
        updatePlayView()
    }

    /**
     * Always returns true. Its real job is side effects: it fetches the manager and fills
     * typeNames, which initData later passes to the indicator.
     */
    override fun isDataValid(): Boolean {
        Analytics.onEvent(this, "Ears_Playlist", "听英文歌页面进入")
        audioPlayListManager = AudioPlayListManager.getInstance()
        typeNames[0] = getString(R.string.album_type_name_viedo)
        typeNames[1] = getString(R.string.album_type_name_picture_book)
        return true
    }

    override fun initData() {
        indicator.visibility = View.VISIBLE
        indicator.setTitles(typeNames, 18)
        indicator.setEnableTabDivider(true)
        indicator.setEnableDivider(false)
        indicator.setNormalColor(-0x1)
        indicator.setIndicatorColor(-0x1)
        indicator.setIndicatorLineRaido(0.1f)
        indicator.setmIndicatorLineHeight(10)
        indicator.setEnableMiddleDivider(false)
        indicator.setBaldOnSelect(true)

        fragments[0] = VideoAlbumListFragment.newInstance()
        fragments[1] = AudioListFragment.newInstance()

        // getItem uses !!, so both fragments slots must be filled above before the pager asks for
        // a page.
        adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return typeNames.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }
        }
        viewPager.adapter = adapter
        viewPager.setCurrentItem(0, true)
        // With two pages, a limit of 1 keeps the off-screen page alive too, so neither fragment is
        // torn down when swiping.
        viewPager.offscreenPageLimit = 1

        // Sets the bar's initial visibility before any listener callback arrives.
        updatePlayView()
        requestAlbumVisit()

        applyStatusBarPadding(backView, backgroundView)
        ViewUtils.adaptToScreen(this, indicator)
    }

    /**
     * Posts an empty JSON body. Only a successful result with award > 0 goes further. Any other
     * outcome shows nothing and skips checkAchievement.
     */
    private fun requestAlbumVisit() {
        ApiClient.postWithTag(this, "/ugc/album/visit", JSONObject(), object : NetTask.TaskCallback {
            override fun onTaskFinish(task: NetTask?) {
                if (task!!.result.success) {
                    val ent = task.result.data.opt("ent") as JSONObject
                    val ext = task.result.data.opt("ext") as JSONObject
                    val award = ent.optInt("award")
                    val guideText = ext.optString("guidetext")
                    if (award > 0) {
                        // The award guide dialog is shown only once per account
                        if (!AppInstance.getAppComponent().commonPreferences.getBoolean("has_show_play_list_award_dialog" + AppInstance.getAppComponent().account.uid, false)) {
                            // The flag is stored before the dialog is shown, so the dialog is not
                            // offered again even if it never reaches onDismiss. For example, uid
                            // 42 uses the key has_show_play_list_award_dialog42.
                            val editor = AppInstance.getAppComponent().commonPreferences.edit()
                            editor.putBoolean("has_show_play_list_award_dialog" + AppInstance.getAppComponent().account.uid, true)
                            editor.apply()
                            // checkAchievement runs only after the guide is dismissed, so the two
                            // dialogs do not overlap.
                            showGuideDialog(guideText, object : FreshGuideDlg.DismissListener {
                                override fun onDismiss() {
                                    checkAchievement()
                                }
                            })
                        } else {
                            checkAchievement()
                        }
                    }
                }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each fragment refreshes its own layout for the new configuration. An empty (null) slot
        // matches neither is check and is skipped.
        for (fragment in fragments) {
            if (fragment is AudioListFragment) {
                fragment.refresh()
            } else if (fragment is VideoAlbumListFragment) {
                fragment.refreshGrid()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The casts choose which removeListener overload is called. Each line undoes one of the
        // two registrations made in initListeners.
        audioPlayListManager.removeListener(this as AudioPlayListManager.PlayStateListener)
        audioPlayListManager.removeListener(this as AudioPlayerController.StatusListener)
    }

    override fun initListeners() {
        indicator.setOnItemClick(object : SimpleViewPagerIndicator.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Ignores taps on tab positions the adapter does not have.
                if (adapter.getCount() > position) {
                    viewPager.setCurrentItem(position, true)
                }
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Keeps the indicator's underline following the swipe offset.
                indicator.setScrollPosition(position, positionOffset)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    Analytics.onEvent(this@AlbumListActivity, "Ears_Playlist", "听英文歌页面进入")
                    Analytics.onEvent(this@AlbumListActivity, "Ears_Playlist", "听绘本页面进入")
                } else if (position == 0) {
                    Analytics.onEvent(this@AlbumListActivity, "animation_page", "进入动画TV页面")
                }
                // The mini bar's visibility depends on the current page, so it is re-evaluated on
                // every page switch.
                updatePlayView()
            }
        })
        playAudioView.setListener(this)
        // Registration is paired with the removals in onDestroy. Without them, the singleton
        // manager would keep calling back into a destroyed activity.
        audioPlayListManager.addListener(this as AudioPlayListManager.PlayStateListener)
        audioPlayListManager.addListener(this as AudioPlayerController.StatusListener)
        backView.setOnClickListener { onBackPressed() }
    }

    /**
     * The bar shows only when a playlist exists and the current page is not 0. On page 0 it is
     * INVISIBLE but still bound with data. For example, with a playlist on page 1 the bar is
     * VISIBLE. Switching back to page 0 hides it, but it keeps its layout space.
     */
    private fun updatePlayView() {
        val playList = audioPlayListManager
        if (playList.hasPlaylist()) {
            if (viewPager.currentItem != 0) {
                playAudioView.visibility = View.VISIBLE
            } else {
                playAudioView.visibility = View.INVISIBLE
            }
            val current = playList.getCurrentItem()
            val albumTitle = playList.getAlbumTitle()
            val state = playList.isBusy()
            val isPreparing = playList.isPreparing()
            playAudioView.bindData(albumTitle, current, state, isPreparing)
        } else {
            playAudioView.visibility = View.INVISIBLE
        }
    }

    private fun showGuideDialog(guideText: String, listener: FreshGuideDlg.DismissListener) {
        FreshGuideDlg.showGuide(
            this, R.drawable.album_guide_dlg,
            guideText, 2, listener
        )
    }

    fun checkAchievement() {
        // The service is looked up by path and cast to ProfileAccess. A registration under that
        // path with another type would fail here with ClassCastException.
        val access = ServiceRegistry.getObject("/profile/achievement/check") as ProfileAccess
        access.requestWithCallback(0, 0, object : PermissionChecker {
            // The callback's reset() is used as the hook to show the achievement dialog. isAllowed
            // always returns true, so no permission check blocks it.
            override fun reset() {
                access.showDialog(this@AlbumListActivity)
            }

            override fun isAllowed(s: String?): Boolean {
                return true
            }
        })
    }
}
