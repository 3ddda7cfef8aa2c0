/*
 * Home screen of a level-based quiz game that runs in either an English or a Chinese variant,
 * chosen by gameId. It plays looping background sound and a Lottie animation, shows the levels in
 * a horizontal list, and launches a level only after a VIP dialog, camera and microphone
 * permissions, a one-time guide video, a texture cache check and a voice token all pass. Two
 * network requests, one for level resources and one for the home page, fill two nullable fields.
 * renderContent waits until both are present, merges the home data into each level, picks the
 * level to highlight, and then applies any level requested through the intent. The requested level
 * id, word id and is-current flag are kept as pending fields and are consumed only once the data
 * has loaded.
 */
package com.alvevel.lansavia

import lansavia.adapter.LevelEnItemAdapter
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.text.TextUtils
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
import com.airbnb.lottie.LottieDrawable
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.server.ServerHelper
import com.alvevel.lansavia.model.QuizHomeRequest
import com.alvevel.lansavia.model.QuizHomeResponse
import com.alvevel.lansavia.model.QuizLevelData
import com.alvevel.lansavia.model.QuizLevelResRequest
import com.alvevel.lansavia.model.QuizLevelResResponse
import com.alvevel.lansavia.utils.NetCallback
import com.alvevel.lansavia.view.EdgeSpacingDecoration
import com.alvevel.lansavia.view.HomeVideoCardView
import com.alvevel.lansavia.view.WordCardAnimView
import com.alvevel.lansavia.voice.RealTimeVoiceEngine
import com.alvevel.reading.glengine.util.GLEngineUtils
import com.alvevel.reading.glengine.util.ResUtil
import com.alvevel.reading.guessing.PodcastUploadHelper
import com.obvalia.gop.GopLanguage
import com.obvalia.utils.toast.ToastUtil
import app.config.VipService
import app.core.GopEvaluator
import app.image.ImageLoader2
import app.image.ImageLoaderManager
import app.media3.MediaUtils
import app.study.callback.ServiceRegistry
import router.Router
import app.sound.QuizTextureLoader
import app.sound.SoundPlayer
import app.util.AppContextHolder
import app.util.SdkGlobals
import com.alvevel.reading.overseas.R
import java.net.URLEncoder

class LansaViaHomeEnActivity : BaseActivity(), View.OnClickListener {


    /**
     * Lazy findViewById lookups run on first use, so these views must not be read before the
     * layout from getLayoutResId has been set.
     */
    private val bgImageView: ImageView by lazy { findViewById<ImageView>(ViewIds.bgImage) }
    private val wordCardView: WordCardAnimView by lazy { findViewById<WordCardAnimView>(ViewIds.wordCard) }
    private val backButton: ImageView by lazy { findViewById<ImageView>(ViewIds.backButton) }
    private val videoCardView: HomeVideoCardView by lazy { findViewById<HomeVideoCardView>(ViewIds.videoCard) }
    private val levelRecycler: RecyclerView by lazy { findViewById<RecyclerView>(ViewIds.levelList) }
    private val coverImageView: ImageView by lazy { findViewById<ImageView>(ViewIds.coverImage) }
    private val lottieView: LottieFixView by lazy { findViewById<LottieFixView>(ViewIds.lottieBg) }
    /**
     * Created empty when the activity is constructed; renderContent replaces its contents with one
     * LevelEnItemAdapter per level on each render.
     */
    private val levelAdapter = BaseRecyclerAdapter<LevelEnItemAdapter>()

    /**
     * Both responses stay null until their request returns. renderContent needs both, and
     * reloadData(true) clears both to force a full reload.
     */
    private var quizHomeResponse: QuizHomeResponse? = null
    private var quizLevelResResponse: QuizLevelResResponse? = null
    /**
     * Starts at the English id and is overwritten from the intent in initData. Through isCnGame it
     * decides the theme, evaluator language, web card type and item ratio.
     */
    private var gameId: Long = VALUE_GAME_ID_EN
    /**
     * Index of the highlighted level, set in renderContent. startLevel offers the guide video only
     * while it is 0.
     */
    private var currentIndex = 0
    /**
     * Set after the first full render. From then on, onResume refetches the home page so lock
     * states are refreshed.
     */
    private var hasLoaded = false
    /**
     * Stops a second launch of the game screen. It is cleared in onResume when the user returns.
     */
    private var isLaunching = false
    /**
     * The three pending values come from the starting intent or from onNewIntent. A level id of 0
     * means no level was requested.
     */
    private var pendingLevelId = 0L
    private var pendingIsCurrent = false
    private var pendingWordId = 0L
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Holds the level that is waiting on the permission dialog, so onRequestPermissionsResult can
     * start it.
     */
    private var currentLevelData: QuizLevelData? = null

    /**
     * Preloads level textures in renderContent. startLevel refuses any level it has not cached
     * yet, and onDestroy asks it to release.
     */
    val quizManager = QuizTextureLoader()

    override fun getLayoutResId(): Int = R.layout.activity_crazy_quiz_home_en

    /**
     * Prepares the resource helpers and the download directory before any level data arrives. Then
     * it reads the launch extras; a missing intent or extra leaves the English game id, zero ids
     * and a false flag.
     */
    override fun initData(): Boolean {
        ResUtil.init(applicationContext)
        GLEngineUtils.SAVE_DIR = "lansavia/glres/"

        gameId = intent?.getLongExtra(KEY_GAME_ID, VALUE_GAME_ID_EN) ?: VALUE_GAME_ID_EN
        pendingLevelId = intent?.getLongExtra(KEY_REQUEST_LEVEL_ID, 0) ?: 0
        pendingIsCurrent = intent?.getBooleanExtra(KEY_REQUEST_IS_CURRENT, false) ?: false
        pendingWordId = intent?.getLongExtra(KEY_WORD_ID, 0) ?: 0
        return true
    }

    /**
     * The order matters. setupTheme depends on the gameId read in initData, and reloadData starts
     * the requests whose callbacks render into the views configured above.
     */
    override fun initViews() {
        StatusBarUtils.reapplyDefault(this)
        StatusBarUtils.addMarginTop(this, backButton)
        StatusBarUtils.addMarginTop(this, coverImageView)
        lottieView.repeatCount = LottieDrawable.INFINITE
        backButton.setOnClickListener(this)

        levelRecycler.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        levelRecycler.adapter = levelAdapter
        // Adds a left and right spacing of 16 dp, converted to pixels for this device, to the
        // horizontal level list.
        levelRecycler.addItemDecoration(
            EdgeSpacingDecoration(
                left = DeviceUtils.dpToPx(16f, this),
                right = DeviceUtils.dpToPx(16f, this)
            )
        )
        wordCardView.setOnClickListener(this)
        bgImageView.setOnClickListener(this)

        setupTheme()
        reloadData()

        // A play request from the video card goes through playVideo. The dialog's start action
        // then enters the given level.
        videoCardView.onPlayVideoListener = object : HomeVideoCardView.OnPlayVideoListener {
            override fun onPlayVideo(filePath: String, levelData: QuizLevelData?) {
                playVideo(filePath, levelData)
            }
        }
        LansaViaTracker.reportWordCardShow()
    }

    /**
     * Pauses and releases any earlier player before creating a new one, so a repeated call
     * replaces the old player instead of stacking a second one. The sound, background image,
     * Lottie asset and GOP language all follow isCnGame.
     */
    fun setupTheme() {
        lottieView.clearAnimation()
        mediaPlayer?.pause()
        mediaPlayer?.release()
        if (isCnGame()) {
            mediaPlayer = MediaPlayer.create(AppContextHolder.getAppContext(), R.raw.h_sound_cn)
            bgImageView.setImageResource(R.drawable.ic_bg_home_cn)
            lottieView.setAnimation("lottie_crazy_quiz_home_bg_zh.json")
        } else {
            mediaPlayer = MediaPlayer.create(AppContextHolder.getAppContext(), R.raw.h_sound_en)
            bgImageView.setImageResource(R.drawable.ic_bg_home_en)
            lottieView.setAnimation("lottie_crazy_quiz_home_bg.json")
        }
        GopEvaluator.getInstance()
            .initWithLanguage(if (isCnGame()) GopLanguage.ZH else GopLanguage.EN)
        GopEvaluator.getInstance().isAvailable()
        lottieView.playAnimation()
        // MediaPlayer.create returns null when creation fails, so the safe calls here skip
        // playback instead of crashing.
        mediaPlayer?.isLooping = true
        mediaPlayer?.start()
    }

    /**
     * Shows the HUD, which is hidden by renderContent on success or by either request's onFailure.
     * When checkInitData is true, or no level response exists yet, both requests are sent.
     */
    fun reloadData(checkInitData: Boolean = false) {
        XCProgressHUD.show(this)
        // without a forced reload only the level list is refreshed
        if (!checkInitData && quizLevelResResponse != null) {
            requestLevelList()
        } else {
            // Clearing both fields first stops renderContent from pairing a fresh response with a
            // stale one from the previous load.
            quizLevelResResponse = null
            quizHomeResponse = null
            requestLevelList()
            requestHome()
        }

    }

    /**
     * Clearing isLaunching lets a level start again after the user returns from the game. The home
     * page is refetched only after the first render, because initViews already started the initial
     * load.
     */
    override fun onResume() {
        super.onResume()
        isLaunching = false
        if (hasLoaded) {
            requestHome()
        }
        resumeMedia()
        RealTimeVoiceEngine.checkAndRefreshToken()
        PodcastUploadHelper.getInstance().onUploadComplete()
        QuizDialogHelper.setVideoPlayback(false, "")
    }

    override fun onPause() {
        super.onPause()
        pauseMedia()
    }

    /**
     * The back button's click handler also routes here, so both paths release the shared
     * SoundPlayer.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SoundPlayer.getInstance().release()
    }

    /**
     * Releases the background player, asks the texture loader to release and clears the media
     * cache.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
        quizManager.requestRelease()
        MediaUtils.clearCache()
    }

    /**
     * Only the pending values are replaced; gameId stays as it was. If both responses are loaded,
     * the level is applied at once; otherwise renderContent applies it later.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        pendingLevelId = intent?.getLongExtra(KEY_REQUEST_LEVEL_ID, 0) ?: 0
        pendingIsCurrent = intent?.getBooleanExtra(KEY_REQUEST_IS_CURRENT, false) ?: false
        pendingWordId = intent?.getLongExtra(KEY_WORD_ID, 0) ?: 0
        applyPendingLevel()
    }

    override fun canLandscape(): Boolean = false

    override fun getViews() {}
    override fun registerListeners() {}

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the route for the other home list and finishes this screen.
            ViewIds.bgImage -> {
                Router.getInstance().open(this, "/guessWord/homelistCN")
                finish()
            }

            ViewIds.backButton -> {
                onBackPressed()
            }

            ViewIds.wordCard -> {
                LansaViaTracker.reportWordCardClick()
                LansaViaTracker.setFromFunc(LansaViaTracker.FROM_WORD_CARD)
                // The tag holds the userWordVersion set in renderContent. Saving it makes the next
                // render find the versions equal, so the card stops showing as new.
                val version = v.tag
                if (version is String) {
                    AppHolder.getInstance().commonPreferences.edit()
                        .putString(KEY_SAVED_WORD_VERISON, version).apply()
                    wordCardView.setIsNew(false)
                }
                // The host depends on ServerHelper.isProductEnv, and the game type follows
                // isCnGame.
                val api = if (ServerHelper.isProductEnv()) {
                    "https://www.quizhost.example"
                } else {
                    "https://test.quizhost.example"
                }
                val type = if (isCnGame()) {
                    "cn"
                } else {
                    "en"
                }
                // gameId fills the single %s. The whole URL is then encoded and passed as the url
                // parameter of the web route.
                val url = String.format(
                    api + "/picture/picture-book-game-online/guess-words-card.html?" + "game_id=%s&palfish_fullscreen=1&palfish_immersive=1&disable_back_icon=1&game_type=$type"
                        .plus("&challenge_id=" + LansaViaTracker.getChallengeId())
                        .plus("&bg_color=#d73751"),
                    gameId
                )
                Router.getInstance().open(this, "/web?url=" + URLEncoder.encode(url))
            }
        }
    }

    /**
     * Acts only when a level was requested, by the starting intent or through onNewIntent, and both
     * responses are present.
     * Otherwise the request stays pending, and renderContent calls this method again once both
     * loads finish. pendingLevelId is cleared only after a full pass.
     */
    private fun applyPendingLevel() {
        if (pendingLevelId == 0L) return
        if (quizLevelResResponse == null || quizHomeResponse == null) return
        val list = quizLevelResResponse?.ent?.data
        list?.forEachIndexed { index, level ->
            isLaunching = false
            if (level.id == pendingLevelId) {
                // When pendingIsCurrent is true, the matching level is entered. Otherwise the next
                // level is entered, or the matching one if it is last; for example, with ids [5,
                // 6, 7] and a pending id of 7, getOrNull(3) is null, so level 7 is entered.
                if (pendingIsCurrent) {
                    enterLevel(level)
                } else {
                    val nextLevel = list.getOrNull(index + 1)
                    enterLevel(nextLevel ?: level)
                }
            }
        }

        // Clearing the id stops later renders, such as the home refetch in onResume, from entering
        // the level again.
        pendingLevelId = 0
    }

    /**
     * Stops when showUnlockAllLevelDialog returns false for this item's VIP need. Otherwise it
     * records whether the following level needs VIP, keeps the item for the permission callback,
     * and either starts at once or asks for both permissions.
     */
    fun enterLevel(item: QuizLevelData) {
        if (!QuizDialogHelper.showUnlockAllLevelDialog(
                this,
                item.isNeedVip,
                isCnGame()
            )
        ) return
        // 记录下一关是否需要VIP
        val index = quizLevelResResponse?.ent?.data?.indexOf(item) ?: -1
        // indexOf gives -1 when the item is not in the current list, and LansaViaTracker.isActive
        // then keeps its old value.
        if (index != -1) {
            val nextItem = quizLevelResResponse?.ent?.data?.getOrNull(index + 1)
            val isNextNeedVip = nextItem?.isNeedVip ?: false
            LansaViaTracker.isActive = isNextNeedVip
        }
        // 检查相机和录音权限
        currentLevelData = item
        val cameraPermission = ContextCompat.checkSelfPermission(
            this, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        val audioPermission = ContextCompat.checkSelfPermission(
            this, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        LansaViaTracker.reportCameraAuth(cameraPermission)
        LansaViaTracker.reportMicAuth(audioPermission)
        if (cameraPermission && audioPermission) {
            startLevel(item)
            return
        }
        // This request code must match the one checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
            ),
            10025
        )
    }

    /**
     * The type string passed to LansaViaGameActivity, chosen by isCnGame.
     */
    val gameType: String
        get() {
            return if (isCnGame()) {
                VALUE_GAME_TYPE_CN
            } else {
                VALUE_GAME_TYPE_EN
            }
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 10025) {
            // Results are read by position, matching the camera-then-audio order of the request. A
            // denial, or an empty array from a cancelled dialog, starts nothing.
            if (grantResults.getOrNull(0) == PackageManager.PERMISSION_GRANTED
                && grantResults.getOrNull(1) == PackageManager.PERMISSION_GRANTED
            ) {
                startLevel(currentLevelData)
            }
        }
    }

    /**
     * The checks run in this order: guide video, null item, texture cache, voice token, then the
     * launch guard. Each one that fails returns without starting the game.
     */
    private fun startLevel(item: QuizLevelData?) {
        val type = gameType

        // the guide video is shown once before the first level
        if (isCnGame()) {
            // The guide plays only while currentIndex is 0 and the flag for this language is
            // unset. The flag is written before playback, so when the dialog's start action calls
            // enterLevel again, this check passes and the level proceeds.
            if (currentIndex == 0 && !SdkGlobals.getEngine().visionDataTable.getBoolean(
                    "crazy_guide_cn",
                    false
                )
            ) {
                SdkGlobals.getEngine().visionDataTable.edit().putBoolean("crazy_guide_cn", true)
                    .apply()
                playVideo(GLEngineUtils.getFilePath("guide_cn.mp4").absolutePath, item)
                return
            }
        } else {
            if (currentIndex == 0 && !SdkGlobals.getEngine().visionDataTable.getBoolean(
                    "crazy_guide",
                    false
                )
            ) {
                SdkGlobals.getEngine().visionDataTable.edit().putBoolean("crazy_guide", true)
                    .apply()
                playVideo(GLEngineUtils.getFilePath("guide.mp4").absolutePath, item)
                return
            }
        }
        if (item == null) return
        // Launch proceeds only when isTextureCached returns true for this level's id and md5.
        // Otherwise a short toast is shown and nothing starts.
        if (!quizManager.isTextureCached(item.id, item.md5Hex())) {
            ToastUtil.showShort("正在加载资源，请稍后开始")
            return
        }
        // A null token from RealTimeVoiceEngine skips the launch with no message. onResume calls
        // checkAndRefreshToken, so a later attempt can succeed.
        val token = RealTimeVoiceEngine.getTokenData()
        if (token != null) {
            if (isLaunching) return
            isLaunching = true
            LansaViaGameActivity.launch(
                this,
                gameId,
                item,
                token.token,
                type,
                minScore = quizLevelResResponse?.ent?.localMinScore ?: 0,
                pendingWordId
            )
            // The word id is forwarded only with the first launch after it was requested.
            pendingWordId = 0
        }
    }

    /**
     * Returns early on an empty path or a null level. Background media is paused while the dialog
     * shows; the first callback enters the level and the second resumes media and reports a page
     * enter.
     */
    private fun playVideo(filePath: String?, levelData: QuizLevelData?) {
        if (filePath.isNullOrEmpty()) return
        if (levelData == null) return
        pauseMedia()
        LansaViaTracker.reportVideoPopupStartShow(levelData.level)
        QuizDialogHelper.showVideoDialog(
            this,
            filePath,
            {
                LansaViaTracker.reportVideoPopupStartClick(levelData.level)
                enterLevel(levelData)
            },
            {
                resumeMedia()
                LansaViaTracker.setFromFunc(LansaViaTracker.FROM_VIDEO_DIALOG)
                LansaViaTracker.reportPageEnter(currentIndex + 1)
            }
        )
    }

    /**
     * Confirming enters the given level. The other callback records the source and reports the
     * 1-based page index.
     */
    fun showLevelDialog(item: QuizLevelData) {
        QuizDialogHelper.showLevelListDialog(
            this,
            gameId,
            item,
            { enterLevel(item) },
            {
                LansaViaTracker.setFromFunc(LansaViaTracker.FROM_LEVEL_DIALOG)
                LansaViaTracker.reportPageEnter(currentIndex + 1)
            }
        )
    }

    /**
     * On failure it hides the HUD and shows the message. On success it stores the response and
     * calls renderContent, which draws only if the home response is also present.
     */
    private fun requestLevelList() {
        QuizRequestApi.getLevelResource(
            this,
            QuizLevelResRequest().also { it.gameId = gameId },
            object : NetCallback<QuizLevelResResponse>() {
                override fun onFailure(code: Int, message: String) {
                    XCProgressHUD.dismiss(this@LansaViaHomeEnActivity)
                    ToastUtil.show(message)
                }

                override fun onResponse(response: QuizLevelResResponse) {
                    quizLevelResResponse = response
                    renderContent()
                }
            }
        )
    }

    /**
     * Works like requestLevelList but fills quizHomeResponse. Whichever of the two callbacks
     * arrives second does the actual render.
     */
    private fun requestHome() {
        QuizRequestApi.getHomePage(
            this,
            QuizHomeRequest().also { it.gameId = gameId },
            object : NetCallback<QuizHomeResponse>() {
                override fun onFailure(code: Int, message: String) {
                    XCProgressHUD.dismiss(this@LansaViaHomeEnActivity)
                    ToastUtil.show(message)
                }

                override fun onResponse(response: QuizHomeResponse) {
                    quizHomeResponse = response
                    renderContent()
                }
            }
        )
    }

    fun renderContent() {
        val quizHomeResponse = quizHomeResponse ?: return
        val quizLevelResResponse = quizLevelResResponse ?: return
        // 隐藏HUD
        XCProgressHUD.dismiss(this)
        // GameInfo
        val imageLoader: ImageLoader2 = ImageLoaderManager.getInstance()
        imageLoader.load(quizHomeResponse.ent?.gameInfo?.cover, coverImageView)
        wordCardView.tag = quizHomeResponse.ent?.gameInfo?.userWordVersion
        // A stored version that is missing reads as "default". Any server version that differs
        // from the stored one marks the word card as new.
        val isSame = TextUtils.equals(
            quizHomeResponse.ent?.gameInfo?.userWordVersion,
            AppHolder.getInstance().commonPreferences.getString(
                KEY_SAVED_WORD_VERISON,
                "default"
            )
        )
        wordCardView.setIsNew(!isSame)

        var lastItem = -1
        // The ratio string is passed to every item adapter; only the Chinese game id uses the
        // first value.
        val ratio = if (gameId == VALUE_GAME_ID_ZH) "540:400" else "1:1"
        val list = ArrayList<LevelEnItemAdapter>()
        var needVip = false
        // The VIP service is looked up by path. A null result makes every item treat the user as
        // not VIP.
        val vipService = ServiceRegistry.getObject("/profile/user") as VipService?
        quizLevelResResponse.ent?.data?.forEachIndexed { index, quizLevelData ->
            quizLevelData.apply(quizHomeResponse.getLevelData(quizLevelData.id));
            // The flags are reset on every level, so a selection left by an earlier render or by
            // selectLevel does not survive.
            quizLevelData.isNeedBreath = false
            quizLevelData.isSelected = false
            // Records the index of the first locked level.
            if (lastItem == -1 && quizLevelData.isLock) {
                lastItem = index
            }
            // needVip becomes true if any unlocked level needs VIP, and the same flag is passed to
            // every item.
            if (!quizLevelData.isLock && quizLevelData.isNeedVip) {
                needVip = true
            }
        }
        // If the very first level is locked, lastItem is 0, getOrNull(-1) is null and nothing is
        // highlighted. If none is locked, the last level is highlighted.
        val lastItemData = quizLevelResResponse.ent?.data?.let {
            // For example, with five levels whose first locked level is at index 3, lastItem is 3
            // and the level at index 2 is highlighted.
            it.getOrNull(if (lastItem < 0) it.size - 1 else lastItem - 1)
        }
        // highlight the last unlocked level
        lastItemData?.isNeedBreath = true;
        lastItemData?.isSelected = true;
        quizLevelResResponse.ent?.data?.forEach {
            list.add(
                LevelEnItemAdapter(
                    it, gameId,
                    ratio,
                    vipService?.isVip() ?: false,
                    isNeedVip = needVip,
                )
            )
        }

        videoCardView.loadVideos(gameId, lastItemData)
        levelAdapter.setDataList(list, true)
        // When the highlight index lastItem - 1 equals currentIndex or 0, currentIndex is kept,
        // and only lastItem 1 scrolls to the start. Otherwise currentIndex becomes lastItem - 1,
        // e.g. first locked at 4 with currentIndex 0 gives currentIndex 3, and the list scrolls
        // after 300 ms.
        if (lastItem < 0) {
            //全部完成
            currentIndex = quizLevelResResponse.ent?.data?.let { it.size - 1 } ?: -1
        } else {
            if (lastItem - 1 == currentIndex || lastItem - 1 == 0) {
                if (lastItem == 1) {
                    levelRecycler.postDelayed({
                        scrollToTop()
                    }, 300)
                }
            } else {
                currentIndex = lastItem - 1
                levelRecycler.postDelayed({
                    scrollToCurrent()
                }, 300)
            }
        }
        // The whole list and currentIndex go to the texture loader, whose cache startLevel checks
        // before launching.
        quizManager.startLoading(quizLevelResResponse.ent?.data, currentIndex)

        hasLoaded = true
        LansaViaTracker.setWordType(gameId == VALUE_GAME_ID_ZH)
        // The page number is reported 1-based, so currentIndex 0 is reported as 1.
        LansaViaTracker.reportPageEnter(currentIndex + 1)
        // 应用待处理的关卡
        applyPendingLevel()
    }

    /**
     * The Chinese id itself depends on the server environment, so the same id can mean different
     * games in production and test.
     */
    fun isCnGame(): Boolean {
        return gameId == VALUE_GAME_ID_ZH
    }

    /**
     * Clears the selection on all loaded levels, marks the chosen one, shows its videos and
     * rebinds the whole list.
     */
    fun selectLevel(item: QuizLevelData) {
        quizLevelResResponse?.ent?.data?.forEach { it.isSelected = false }

        item.isSelected = true
        videoCardView.loadVideos(gameId, item)
        levelAdapter.notifyDataSetChanged()
    }

    private fun scrollToTop() {
        levelRecycler.layoutManager?.scrollToPosition(0)
    }

    /**
     * Scrolls to currentIndex - 1; for example, currentIndex 3 scrolls to position 2.
     */
    private fun scrollToCurrent() {
        levelRecycler.layoutManager?.scrollToPosition(currentIndex - 1)
    }

    fun pauseMedia() {
        mediaPlayer?.pause()
        lottieView?.pauseAnimation()
    }

    fun resumeMedia() {
        // isPlaying is null when there is no player, so this branch is skipped instead of starting
        // a missing player.
        if (mediaPlayer?.isPlaying == false) {
            mediaPlayer?.start()
        }
        lottieView?.resumeAnimation()
    }

    companion object {
        val VALUE_GAME_ID_EN = 10001L
        /**
         * The environment is checked when the companion object is first initialized, not each time
         * the id is read.
         */
        val VALUE_GAME_ID_ZH = if (ServerHelper.isProductEnv()) 70001L else 40008L
        val VALUE_GAME_TYPE_EN = "game_en";
        val VALUE_GAME_TYPE_CN = "game_cn"

        val KEY_GAME_TYPE = "KEY_GAME_TYPE"
        val KEY_GAME_ID = "KEY_GAME_ID"
        /**
         * The stored key strings differ from the constant names. Senders and readers must both use
         * these constants.
         */
        val KEY_REQUEST_LEVEL_ID = "KEY_LEVEL_ID"
        val KEY_REQUEST_IS_CURRENT = "KEY_IS_CUR_LEVEL"

        val KEY_WORD_ID = "KEY_WORD_ID"
        val KEY_SAVED_WORD_VERISON = "quiz_saved_word_version_new"
        /**
         * Asks for the given level itself (is-current true) and passes a word id along.
         * applyPendingLevel carries this out once both responses are loaded.
         */
        fun start(context: Context, gameId: Long, levelId: Long, wordId: Long) {
            val intent = Intent(context, LansaViaHomeEnActivity::class.java)
            intent.putExtra(KEY_GAME_ID, gameId)
            intent.putExtra(KEY_REQUEST_LEVEL_ID, levelId)
            intent.putExtra(KEY_REQUEST_IS_CURRENT, true)
            intent.putExtra(KEY_WORD_ID, wordId)
            context.startActivity(intent)
        }

        /**
         * Passes is-current false, so applyPendingLevel enters the level after levelId, or levelId
         * itself when it is the last. No word id is sent, so it stays 0.
         */
        fun startForLevel(context: Context, gameId: Long, levelId: Long) {
            val intent = Intent(context, LansaViaHomeEnActivity::class.java)
            intent.putExtra(KEY_GAME_ID, gameId)
            intent.putExtra(KEY_REQUEST_LEVEL_ID, levelId)
            intent.putExtra(KEY_REQUEST_IS_CURRENT, false)
            context.startActivity(intent)
        }
    }
}
