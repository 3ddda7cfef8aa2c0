/*
 * Serves as the home screen of the quiz game: it reads the game id and an optional pending level
 * from the launch intent, starts background music and a Lottie animation matching the language,
 * and fetches two responses in parallel. One is level resources, with download progress; the other
 * is per-level home state. renderLevels runs after each response arrives but only proceeds once
 * both are present; it then merges them, picks the current index, starts texture loading and opens
 * any pending level. Entering a level first checks camera and microphone permission, then
 * startGame launches the game only after the first-play guide, a cached texture and a voice token
 * are in place. The gameLaunching flag blocks a second launch until onResume resets it.
 */
package com.alvevel.lansavia

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.DeviceUtils
import cn.cydevex.util.StatusBarUtils
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerDataAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.widget.StandDialogBuilder
import com.alvevel.business.widget.standdlg.BaseStandardDialog
import com.alvevel.lansavia.model.QuizHomeRequest
import com.alvevel.lansavia.model.QuizHomeResponse
import com.alvevel.lansavia.model.QuizLevelData
import com.alvevel.lansavia.model.QuizLevelResRequest
import com.alvevel.lansavia.model.QuizLevelResResponse
import com.alvevel.lansavia.utils.NetCallback
import com.alvevel.lansavia.utils.ProgressNetCallback
import com.alvevel.lansavia.view.EdgeSpacingDecoration
import com.alvevel.lansavia.voice.RealTimeVoiceEngine
import com.alvevel.reading.glengine.util.GLEngineUtils
import com.alvevel.reading.glengine.util.ResUtil
import com.alvevel.reading.guessing.PodcastUploadHelper
import com.obvalia.gop.GopLanguage
import com.obvalia.log.JsonMap
import com.obvalia.utils.toast.ToastUtil
import app.util.AppContextHolder
import app.util.SdkGlobals
import router.Router
import app.core.GopEvaluator
import lansavia.adapter.LevelItemAdapter
import lansavia.adapter.TitleAdapter
import app.sound.QuizTextureLoader
import app.sound.SoundPlayer
import app.media3.MediaUtils
import com.alvevel.reading.overseas.R
import java.util.ArrayList

/**
 * Crazy Quiz 游戏首页
 * 展示关卡列表，处理权限申请和资源下载，并进入游戏
 */
class LansaViaHomeActivity : BaseActivity(), View.OnClickListener {

    /**
     * The private helpers below take the activity as an argument, which lets them reach its
     * private members from inside the companion.
     */
    companion object {
        /** 游戏 ID 的参数 key */
        val KEY_GAME_ID = "KEY_GAME_ID"
        /** 指定进入关卡 ID */
        val KEY_REQUEST_LEVEL_ID = "KEY_LEVEL_ID"
        /** 是否进入当前关卡（还是下一关） */
        val KEY_REQUEST_IS_CURRENT = "KEY_IS_CUR_LEVEL"
        /** 游戏模式类型 */
        val KEY_GAME_TYPE = "KEY_GAME_TYPE"
        /** 单词 ID */
        val KEY_WORD_ID = "KEY_WORD_ID"

        /**
         * isZhGame compares only against VALUE_GAME_ID_ZH, so this id and any other id run in
         * English mode.
         */
        val VALUE_GAME_ID_EN = 10001L

        /**
         * Chosen once, when the companion is initialized, from ServerHelper.isProductEnv().
         */
        val VALUE_GAME_ID_ZH = if (ServerHelper.isProductEnv()) 70001L else 40008L

        /**
         * These strings are what getGameTypeValue hands to LansaViaGameActivity.launch.
         */
        val VALUE_GAME_TYPE_EN = "game_en"

        val VALUE_GAME_TYPE_CN = "game_cn"

        /** 打开 Crazy Quiz 首页 */
        fun open(context: Context, gameId: Long) {
            // Only this entry point starts a fresh tracking session; the level entry points do not.
            LansaViaTracker.reset()
            val intent = Intent(context, LansaViaHomeActivity::class.java)
            intent.putExtra(KEY_GAME_ID, gameId)
            context.startActivity(intent)
        }

        /** 打开首页并直接进入指定关卡 */
        fun openCurrentLevel(context: Context, gameId: Long, levelId: Long, wordId: Long) {
            // initData or onNewIntent reads these extras, and openPendingLevel then enters exactly
            // this level and passes wordId on to the game.
            val intent = Intent(context, LansaViaHomeActivity::class.java)
            intent.putExtra(KEY_GAME_ID, gameId)
            intent.putExtra(KEY_REQUEST_LEVEL_ID, levelId)
            intent.putExtra(KEY_REQUEST_IS_CURRENT, true)
            intent.putExtra(KEY_WORD_ID, wordId)
            context.startActivity(intent)
        }

        /** 打开首页并进入指定关卡的下一关 */
        fun openNextLevel(context: Context, gameId: Long, levelId: Long) {
            // With the current flag false, openPendingLevel enters the level after levelId, or
            // levelId itself if it is the last one; no word id is sent, so wordId reads 0.
            val intent = Intent(context, LansaViaHomeActivity::class.java)
            intent.putExtra(KEY_GAME_ID, gameId)
            intent.putExtra(KEY_REQUEST_LEVEL_ID, levelId)
            intent.putExtra(KEY_REQUEST_IS_CURRENT, false)
            context.startActivity(intent)
        }

        /**
         * Called from the home-page callback; renderLevels follows but does nothing until the
         * level resources are also set.
         */
        private fun setHomeResponse(
            activity: LansaViaHomeActivity,
            response: QuizHomeResponse?
        ) {
            activity.homeResponse = response
        }

        private fun setLevelResResponse(
            activity: LansaViaHomeActivity,
            response: QuizLevelResResponse?
        ) {
            activity.levelResResponse = response
        }

        /**
         * Adapter position 0 holds the title row, so level i sits at position i + 1; with
         * currentIndex 3 this scrolls to position 4, the row of level 3.
         */
        private fun scrollToNextLevel(activity: LansaViaHomeActivity) {
            val layoutManager = activity.levelRecyclerView.layoutManager
            layoutManager?.scrollToPosition(activity.currentIndex + 1)
        }

        /**
         * Position 0 is the title row built from the level resources cover.
         */
        private fun scrollToTop(activity: LansaViaHomeActivity) {
            val layoutManager = activity.levelRecyclerView.layoutManager
            layoutManager?.scrollToPosition(0)
        }

        /**
         * Used by the lazy view properties, so each lookup runs on first access and must happen
         * after the layout from getLayoutResId is in place.
         */
        private fun findBackgroundView(activity: LansaViaHomeActivity): android.widget.ImageView =
            activity.findViewById(ViewIds.backgroundView)

        private fun findBackButton(activity: LansaViaHomeActivity): android.widget.ImageView =
            activity.findViewById(ViewIds.backButton)

        private fun findLottieView(activity: LansaViaHomeActivity): LottieFixView =
            activity.findViewById(ViewIds.lottieView)

        private fun findLevelRecyclerView(activity: LansaViaHomeActivity): RecyclerView =
            activity.findViewById(ViewIds.levelRecyclerView)

        /**
         * Handler for the dialog's positive button: it only closes the dialog.
         */
        private fun dismissDialog(dialog: BaseStandardDialog, index: Int) {
            dialog.dismiss()
        }

        /**
         * Handler for the dialog's negative button: it closes the dialog and then opens the system
         * settings page for this app.
         */
        private fun dismissAndOpenSettings(
            activity: LansaViaHomeActivity,
            dialog: BaseStandardDialog,
            index: Int
        ) {
            dialog.dismiss()
            activity.openAppSettings()
        }
    }

    /** 背景图视图（延迟初始化） */
    private val backgroundView by lazy { findBackgroundView(this) }


    /** 返回按钮（延迟初始化） */
    private val backButton by lazy { findBackButton(this) }


    /** Lottie 动画视图（延迟初始化） */
    private val lottieView by lazy { findLottieView(this) }


    /** 关卡列表视图（延迟初始化） */
    private val levelRecyclerView by lazy { findLevelRecyclerView(this) }


    /** 关卡列表适配器 */
    private var adapter = BaseRecyclerAdapter<RecyclerDataAdapter<*>>()

    /** 首页接口响应 */
    private var homeResponse: QuizHomeResponse? = null

    /** 关卡资源接口响应 */
    private var levelResResponse: QuizLevelResResponse? = null

    /** 当前关卡数据 */
    private var currentLevel: QuizLevelData? = null

    /** 当前游戏 ID */
    private var gameId = VALUE_GAME_ID_EN

    /** 背景音乐播放器 */
    private var mediaPlayer: MediaPlayer? = null

    /** 当前显示关卡索引 */
    private var currentIndex = 0

    /** 待打开的关卡 ID */
    private var pendingLevelId = 0L

    /** 待打开的关卡是否为当前关卡 */
    private var isCurrentLevel = false

    /** 待打开的单词 ID */
    private var wordId = 0L

    /** 是否为中文模式 */
    val isZhGame: Boolean
        get() = gameId == VALUE_GAME_ID_ZH

    /** 关卡资源加载管理器 */
    private var levelManager = QuizTextureLoader(false)

    /**
     * Shared texture loader: renderLevels starts it, startGame checks its cache and onDestroy
     * requests its release.
     */
    fun getLevelManager(): QuizTextureLoader = levelManager

    /** 是否已加载过数据 */
    private var dataLoaded = false

    /** 当前游戏是否启动加载 */
    private var gameLaunching = false

    /**
     * 获取当前游戏类型字符串
     * @return 英文模式为 "game_en"，中文模式为 "game_cn"
     */
    fun getGameTypeValue(): String {
        return if (gameId == VALUE_GAME_ID_ZH) VALUE_GAME_TYPE_CN else VALUE_GAME_TYPE_EN
    }

    /**
     * Layout that the lazy view lookups search.
     */
    override fun getLayoutResId(): Int = LayoutIds.activityLansaViaHome

    override fun canLandscape(): Boolean = false

    /**
     * Missing extras fall back to English mode, no pending level (0), next-level mode and word id
     * 0; ResUtil and SAVE_DIR are set before startGame resolves guide paths through
     * GLEngineUtils.getFilePath.
     */
    override fun initData(): Boolean {
        ResUtil.init(applicationContext)
        GLEngineUtils.SAVE_DIR = "lansavia/glres/"
        gameId = intent?.getLongExtra(KEY_GAME_ID, VALUE_GAME_ID_EN) ?: VALUE_GAME_ID_EN
        pendingLevelId = intent?.getLongExtra(KEY_REQUEST_LEVEL_ID, 0) ?: 0
        isCurrentLevel = intent?.getBooleanExtra(KEY_REQUEST_IS_CURRENT, false) ?: false
        wordId = intent?.getLongExtra(KEY_WORD_ID, 0) ?: 0
        return true
    }

    override fun getViews() {
    }

    /**
     * The recycler view gets its layout manager and adapter before refreshData, so the first
     * renderLevels has somewhere to put its rows.
     */
    override fun initViews() {
        StatusBarUtils.fitStatusBar(this, backButton)
        lottieView.setRepeatCount(-1)
        backButton.setOnClickListener(this)
        levelRecyclerView.layoutManager = LinearLayoutManager(this)
        levelRecyclerView.adapter = adapter
        // Adds right spacing equal to the status bar height and bottom spacing of 145dp converted
        // to pixels.
        levelRecyclerView.addItemDecoration(
            EdgeSpacingDecoration(
                right = DeviceUtils.getStatusBarHeight(this),
                bottom = DeviceUtils.dpToPx(145f, this)
            )
        )

        backgroundView.setOnClickListener(this)
        // Music and animation start before the network requests, independent of whether they
        // succeed.
        setupHomeScreen()
        refreshData()
    }

    /** 根据语言类型设置首页背景、音频和 Lottie 动画 */
    private fun setupHomeScreen() {
        // Any existing player is released before a new one is created, so calling this again does
        // not leave a second player alive.
        lottieView.clearAnimation()
        mediaPlayer?.pause()
        mediaPlayer?.release()

        if (gameId == VALUE_GAME_ID_ZH) {
            mediaPlayer = MediaPlayer.create(AppContextHolder.getAppContext(), R.raw.bgm_zh)
            backgroundView.setImageResource(DrawableIds.homeBackgroundZh)
            lottieView.setAnimation("lottie_crazy_quiz_home_bg_zh.json")
        } else {
            mediaPlayer = MediaPlayer.create(AppContextHolder.getAppContext(), R.raw.bgm)
            backgroundView.setImageResource(DrawableIds.homeBackgroundEn)
            lottieView.setAnimation("lottie_crazy_quiz_home_bg.json")
        }

        // The evaluator is initialized with the language that matches the game mode.
        GopEvaluator.getInstance().initWithLanguage(if (isZhGame) GopLanguage.ZH else GopLanguage.EN)
        GopEvaluator.getInstance().isAvailable

        lottieView.playAnimation()
        // MediaPlayer.create returns null when it fails, so the player is used only through safe
        // calls.
        mediaPlayer?.isLooping = true
        mediaPlayer?.start()
    }

    /**
     * On success the response is stored and a render is attempted; on failure the HUD is
     * dismissed, a toast is shown and levelResResponse keeps its old value, which is null on first
     * load, so the next refreshData refetches both.
     */
    private fun loadLevelRes() {
        val request = QuizLevelResRequest()
        request.gameId = gameId
        QuizRequestApi.getLevelResourceWithProgress(
            this,
            request,
            object : ProgressNetCallback<QuizLevelResResponse>() {
                override fun onResponse(response: QuizLevelResResponse) {
                    setLevelResResponse(this@LansaViaHomeActivity, response)
                    renderLevels()
                }

                override fun onProgress(downloadedBytes: Long, totalBytes: Long, percent: Int) {
                    // A total of 0 or less means the size is unknown; no percentage is shown and
                    // the HUD from refreshData stays up.
                    if (totalBytes > 0) {
                        XCProgressHUD.show(this@LansaViaHomeActivity, "$percent%")
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    XCProgressHUD.dismiss(this@LansaViaHomeActivity)
                    ToastUtil.show(errorMessage)
                }
            })
    }

    /**
     * Also called from onResume once data has loaded; renderLevels then reruns with the stored
     * level resources and the fresh per-level state.
     */
    private fun loadHomeRes() {
        val request = QuizHomeRequest()
        request.gameId = gameId
        QuizRequestApi.getHomePage(this, request, object : NetCallback<QuizHomeResponse>() {
            override fun onResponse(response: QuizHomeResponse) {
                setHomeResponse(this@LansaViaHomeActivity, response)
                renderLevels()
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                XCProgressHUD.dismiss(this@LansaViaHomeActivity)
                ToastUtil.show(errorMessage)
            }
        })
    }

    /**
     * Opens the system app-details page for this package, where permissions can be changed by
     * hand.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivity(intent)
    }

    /** 启动游戏（首次进入先播放引导视频，资源和 token 就绪后跳转到游戏页面） */
    private fun startGame(level: QuizLevelData?) {
        // Gates run in order: the guide video, then the cached texture, then the token and launch
        // flag; failing any of them returns silently.
        val gameType = getGameTypeValue()

        // The guide is shown only from index 0, once per language, tracked by a preference flag;
        // the flag is written right after the video opens, and this call does not launch the game.
        if (isZhGame) {
            if (currentIndex == 0 && !SdkGlobals.getEngine().getPreferences().getBoolean("crazy_guide_cn", false)) {
                val params = JsonMap()
                params.put("path", GLEngineUtils.getFilePath("guide_cn.mp4").absolutePath)
                Router.getInstance().openWithParams(this, "/app/play/video", params)
                SdkGlobals.getEngine().getPreferences().edit().putBoolean("crazy_guide_cn", true).apply()
                return
            }
        } else {
            if (currentIndex == 0 && !SdkGlobals.getEngine().getPreferences().getBoolean("crazy_guide", false)) {
                val params = JsonMap()
                params.put("path", GLEngineUtils.getFilePath("guide.mp4").absolutePath)
                Router.getInstance().openWithParams(this, "/app/play/video", params)
                SdkGlobals.getEngine().getPreferences().edit().putBoolean("crazy_guide", true).apply()
                return
            }
        }

        // currentLevel is null if enterLevel was never called; the texture must be cached under
        // the level's id and md5, otherwise nothing happens.
        if (level == null || !getLevelManager().isTextureCached(level.id, level.md5Hex())) {
            return
        }

        // onResume calls checkAndRefreshToken; the gameLaunching flag stays set until onResume
        // clears it, so repeated taps launch only once.
        val tokenData = RealTimeVoiceEngine.getTokenData()
        if (tokenData == null || gameLaunching) {
            return
        }

        gameLaunching = true
        val token = tokenData.token
        // The minimum score falls back to 0 when the level resources are missing.
        val minScore = levelResResponse?.ent?.localMinScore ?: 0
        LansaViaGameActivity.launch(
            this, gameId, level, token, gameType, minScore, wordId
        )
        // Cleared so that later launches do not reuse the word sent by openCurrentLevel.
        wordId = 0
    }

    /**
     * 刷新首页数据
     * @param force 是否强制重新加载（即使已有缓存数据也重新加载）
     */
    fun refreshData(force: Boolean = false) {
        // The HUD is dismissed by renderLevels or by a failure callback. A forced or first load
        // clears both responses and refetches them; otherwise only the level resources are
        // refetched and the old home response is reused.
        XCProgressHUD.show(this)
        if (force || levelResResponse == null) {
            levelResResponse = null
            homeResponse = null
            loadLevelRes()
            loadHomeRes()
        } else {
            loadLevelRes()
        }
    }

    /**
     * 进入指定关卡
     * @param level 目标关卡数据
     */
    fun enterLevel(level: QuizLevelData) {
        // Kept so that onRequestPermissionsResult can start this level after the user grants
        // access.
        currentLevel = level
        val hasCamera = ContextCompat.checkSelfPermission(
            this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        val hasAudio = ContextCompat.checkSelfPermission(
            this, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED

        // Both permission states are reported before any request is made.
        LansaViaTracker.reportCameraAuth(hasCamera)
        LansaViaTracker.reportMicAuth(hasAudio)

        if (hasCamera && hasAudio) {
            startGame(level)
            return
        }

        val sdkInt = Build.VERSION.SDK_INT
        val permissions = if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        } else if (sdkInt > Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        } else {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
        // Request code 10025 must match the check in onRequestPermissionsResult. A denial, including
        // a permanent one, is answered there with the settings dialog.
        ActivityCompat.requestPermissions(this, permissions, 10025)
    }

    /** 渲染关卡列表（将 QuizHomeResponse 中的关卡状态数据与资源数据合并后设置到适配器） */
    fun renderLevels() {
        // Both callbacks call this method; whichever response arrives second does the actual
        // render, e.g. home state first, then resources.
        if (homeResponse == null || levelResResponse == null) {
            return
        }

        XCProgressHUD.dismiss(this)
        val dataList = ArrayList<RecyclerDataAdapter<*>>()
        // The title occupies position 0, which puts level i at adapter position i + 1.
        dataList.add(TitleAdapter(levelResResponse?.ent?.cover))

        // The Chinese game uses a 540:400 item ratio and every other id uses 1:1.
        val aspectRatio = if (gameId == VALUE_GAME_ID_ZH) "540:400" else "1:1"
        levelResResponse?.ent?.data?.let { levels ->
            for ((index, level) in levels.withIndex()) {
                // Per-level state from the home response is looked up by level id and merged into
                // the resource entry.
                level.apply(homeResponse?.getLevelData(level.id))
                dataList.add(LevelItemAdapter(level, index, aspectRatio))
            }
        }

        // Every breathing flag is cleared before a new one is chosen, so a rerender never leaves
        // two levels marked.
        var firstLockedIndex = -1
        levelResResponse?.ent?.data?.forEachIndexed { index, level ->
            level.isNeedBreath = false
            if (firstLockedIndex == -1 && level.isLock) {
                firstLockedIndex = index
            }
        }
        // Picks the last unlocked level just before the first locked one. With levels 0–2 unlocked
        // and 3 locked, level 2 breathes. If nothing is locked, the last level breathes. If level 0
        // is locked (index -1), getOrNull returns null and no level breathes.
        levelResResponse?.ent?.data?.let {
            it.getOrNull(if (firstLockedIndex < 0) it.size - 1 else firstLockedIndex - 1)
        }?.isNeedBreath = true

        adapter.setDataList(dataList, true)

        // If nothing is locked, the current index becomes the last level, e.g. 5 levels give 4; an
        // empty or missing list gives -1.
        if (firstLockedIndex < 0) {
            currentIndex = (levelResResponse?.ent?.data?.size ?: 0) - 1
        } else {
            // With level 4 first locked and currentIndex 0, the index becomes 3 and position 4
            // scrolls into view. With level 1 first locked, the last unlocked is 0, so the list
            // scrolls to the top and the index is unchanged. The 300 ms delay lets the new rows
            // lay out before scrolling.
            val lastUnlockedIndex = firstLockedIndex - 1
            if (lastUnlockedIndex != currentIndex && lastUnlockedIndex != 0) {
                currentIndex = lastUnlockedIndex
                levelRecyclerView.postDelayed({
                    scrollToNextLevel(this)
                }, 300L)
            } else if (firstLockedIndex == 1) {
                levelRecyclerView.postDelayed({
                    scrollToTop(this)
                }, 300L)
            }
        }

        // Loading starts from the current index; dataLoaded turns on the home refresh in onResume,
        // and the page is reported with a 1-based index.
        getLevelManager().startLoading(levelResResponse?.ent?.data, currentIndex)
        dataLoaded = true
        LansaViaTracker.setWordType(gameId == VALUE_GAME_ID_ZH)
        LansaViaTracker.reportPageEnter(currentIndex + 1)
        // Pending levels open only here and from onNewIntent, after both responses exist.
        openPendingLevel()
    }

    override fun registerListeners() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ViewIds.backButton -> {
                onBackPressed()
            }
            // Tapping the background opens the guessWord home list route and closes this screen.
            ViewIds.backgroundView -> {
                Router.getInstance().open(this, "/guessWord/homelist")
                finish()
            }
        }
    }

    /** 打开指定关卡（用于从外部直接进入指定关卡） */
    private fun openPendingLevel() {
        // When this is called from onNewIntent before the data has loaded, it returns and leaves
        // the pending id in place, and renderLevels picks it up later.
        if (pendingLevelId == 0L || levelResResponse == null || homeResponse == null) {
            return
        }

        levelResResponse?.ent?.data?.let { levels ->
            for ((index, level) in levels.withIndex()) {
                gameLaunching = false
                // For example, with level ids [11, 12, 13]: pending 12 in next mode enters 13, and
                // pending 13 in next mode enters 13 again, because there is no next level.
                if (level.id == pendingLevelId) {
                    if (isCurrentLevel) {
                        enterLevel(level)
                    } else {
                        enterLevel(levelResResponse?.ent?.data?.getOrNull(index + 1) ?: level)
                    }
                }
            }
        }

        // Cleared even when no id matched, so an unknown id is dropped without entering anything.
        pendingLevelId = 0
    }

    /**
     * Releases the player, asks the texture loader to free its resources and clears the media
     * cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        levelManager?.requestRelease()
        MediaUtils.clearCache()
    }

    /**
     * Music and animation pause here and resume in onResume.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause()
        lottieView?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Reset on every return, for example from the game, so another level can be launched.
        gameLaunching = false
        // Only the home state is reloaded, and no HUD is shown for it.
        if (dataLoaded) {
            loadHomeRes()
        }
        // Restarts the looping music if it was paused.
        if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            mediaPlayer?.start()
        }
        lottieView?.resumeAnimation()
        // Refreshes the token that startGame requires before it launches.
        RealTimeVoiceEngine.checkAndRefreshToken()
        PodcastUploadHelper.getInstance().onUploadComplete()
        QuizDialogHelper.setVideoPlayback(false, "")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The shared sound player is released after the default back handling.
        SoundPlayer.getInstance().release()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Pending-level extras are read here and in initData. A value of 0 means no level is
        // pending.
        pendingLevelId = intent?.getLongExtra(KEY_REQUEST_LEVEL_ID, 0) ?: 0
        isCurrentLevel = intent?.getBooleanExtra(KEY_REQUEST_IS_CURRENT, false) ?: false
        wordId = intent?.getLongExtra(KEY_WORD_ID, 0) ?: 0
        openPendingLevel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10025) {
            // Results follow the request order, camera then audio; an empty result array, as when
            // the request is cancelled, makes both false and shows the dialog.
            val cameraGranted = grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
            val audioGranted = grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED
            if (cameraGranted && audioGranted) {
                startGame(currentLevel)
            } else {
                showPermissionDialog()
            }
        }
    }

    /** 显示权限提示对话框 */
    private fun showPermissionDialog() {
        // The dialog is cancelable; its positive button only closes it and its negative button
        // sends the user to the app settings.
        val activity = this
        StandDialogBuilder(this)
            .setContentColorRes(StyleIds.permissionDialogTitle)
            .setTitleRes(StyleIds.permissionDialogContent)
            .setPositiveRes(StyleIds.permissionDialogCancel) { dialog, index ->
                dismissDialog(dialog, index)
            }
            .setNegativeRes(StyleIds.permissionDialogSettings) { dialog, index ->
                dismissAndOpenSettings(activity, dialog, index)
            }
            .setCancelable(true)
            .show()
    }
}
