/*
 * Runs one level of a speech-driven word-guessing game. initData checks the launch extras and
 * returns false if the context, game id or level data is missing. initViews builds a GuessingParam
 * from the level's words and starts a GameRenderer on the GLSurfaceView behind a Lottie loading
 * overlay. The listener callbacks drive what follows: load start records startTime, load end fades
 * the overlay out, and onParamLoaded renames the recorded video and calls postResult, which
 * submits the score and opens the result page. gameStarted, which only onGameStart sets, decides
 * whether back presses are handled.
 */
package com.alvevel.lansavia

import android.content.Context
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Build
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.util.DeviceUtils

import com.alvevel.business.app.BaseActivity
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.lansavia.model.PostQuizResultRequest
import com.alvevel.lansavia.model.PostQuizResultResponse
import com.alvevel.lansavia.model.QuizLevelData
import com.alvevel.lansavia.utils.NetCallback
import com.alvevel.reading.glengine.util.ResUtil
import com.alvevel.reading.guessing.GameRenderer
import com.obvalia.account.AccountManager
import com.obvalia.utils.toast.ToastUtil

import app.media3.MediaUtils
import app.sound.GuessingParam
import app.sound.GuessingSceneController
import app.sound.GuessingSceneListener
import app.util.AppContextHolder

import java.io.File

open class LansaViaGameActivity : BaseActivity() {
    /**
     * Zero means the extra was absent, and initData rejects that case.
     */
    private var gameId: Long = 0
    private var levelData: QuizLevelData? = null
    private var renderer: GameRenderer? = null
    /**
     * Set in onGameLoadStart and used later as the base for both the recorded video's duration and
     * the reported stay duration.
     */
    private var startTime: Long = 0
    private var isChineseGame: Boolean = false
    private var gameStarted: Boolean = false
    /**
     * These views are resolved on first access, so they must not be touched before the layout from
     * getLayoutResId has been inflated, or findViewById finds nothing and the non-null type
     * throws.
     */
    private val levelButton: Button by lazy { findViewById<Button>(ViewIds.levelButton) }
    private val titleText: TextView by lazy { findViewById<TextView>(ViewIds.titleText) }
    private val backButton: ImageView by lazy { findViewById<ImageView>(ViewIds.backButton) }
    private val glSurfaceView: GLSurfaceView by lazy { findViewById<GLSurfaceView>(ViewIds.glSurfaceView) }
    private val rootLayout: ConstraintLayout by lazy { findViewById<ConstraintLayout>(ViewIds.rootLayout) }
    private val loadingView: LottieFixView by lazy { findViewById<LottieFixView>(ViewIds.loadingView) }

    override fun getLayoutResId(): Int = LayoutIds.activityLansaViaGame

    override fun getViews() {
    }

    /**
     * The tracker calls run before validation, so they still fire when the method returns false,
     * for example when the level extra is not a QuizLevelData.
     */
    override fun initData(): Boolean {
        if (ResUtil.getContext() == null) {
            return false
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        LansaViaTracker.generateChallengeId()
        gameId = intent.getLongExtra(KEY_GAME_ID, 0)
        // The constant is the receiver, so a missing game type extra yields false rather than
        // throwing.
        isChineseGame = LansaViaHomeActivity.VALUE_GAME_TYPE_CN == intent.getStringExtra(KEY_GAME_TYPE)
        LansaViaTracker.setWordType(isChineseGame)
        val serializable = intent.getSerializableExtra(KEY_LEVEL_DATA)
        if (serializable is QuizLevelData) {
            levelData = serializable
            LansaViaTracker.setLevelId(serializable.level)
        }
        return levelData != null && (gameId != 0L)
    }

    override fun initViews() {
        if (isChineseGame) {
            rootLayout.setBackgroundResource(DrawableIds.chineseGameBackground)
        }
        levelButton.text = levelData?.id?.toString()
        levelButton.setOnClickListener {
        }
        val param = GuessingParam().apply {
            gameId = this@LansaViaGameActivity.gameId
            // Both a missing extra and an explicit 0 give 70, while a passed 85 is kept as 85.
            bonusCount = intent.getIntExtra(KEY_LOCAL_MIN_SCORE, 70)
            if (bonusCount == 0) {
                bonusCount = 70
            }
            isGameCN = isChineseGame
        }

        val levelData = levelData
        if (levelData != null) {
            param.levelId = levelData.id
            param.setTotalCount(levelData.totalWord)
            val wordList = mutableListOf<String>()
            // The default of -1 only selects a first word if some word really has id -1; if
            // several words share the id, setFirstWord runs once for each and the last call is the
            // one that remains.
            val wordId = intent.getLongExtra(KEY_WORD_ID, -1)
            levelData.wordList.forEach { quizWord ->
                wordList.add(quizWord.answer)
                if (quizWord.id == wordId) {
                    param.setFirstWord(quizWord.answer)
                }
            }
            // The recognition list keeps the level's word order, one answer per word, including
            // any repeated answers.
            param.setAsrList(wordList)
            param.starThresholds = levelData.starRule
        }
        // the speech session reads the access token as the param's title
        param.setTitle(intent.getStringExtra(KEY_VOICE_TOKEN))

        // The size is in pixels: a value of 1080 from getScreenShortSide gives a title size of
        // 1080 × 0.048 = 51.84 px.
        val dpScale = DeviceUtils.getScreenShortSide(applicationContext)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpScale * 0.048f)
        glSurfaceView.setEGLContextClientVersion(2)
        // Requests an OpenGL ES 2.0 context and asks GLSurfaceView to keep the EGL context across
        // pause, so GL resources need not be rebuilt on resume.
        glSurfaceView.preserveEGLContextOnPause = true

        renderer = GameRenderer(glSurfaceView, param, object : GuessingSceneListener {
            override fun onGameStart() {
                gameStarted = true
                Log.i("zl", "==onGameStart=====")
            }

            override fun onTextUpdate(text: String?, isPaused: Boolean) {
                // Forwards each text update and pause flag from the game to its current scene;
                // nothing happens until the renderer field has been assigned.
                renderer?.getScene()?.onSceneEvent(text, isPaused)
            }

            override fun onVideoSaved(path: String?) {
                renderer?.getScene()?.onSceneMessage(path)
            }

            override fun onGameLoadStart() {
                startTime = System.currentTimeMillis()
                Log.i("zl", "==onGameLoadStart=====")
            }

            override fun onGameLoadEnd() {
                Log.i("zl", "==onGameLoadEnd=====")
                // Posting puts the fade and the visibility change on the view's UI thread. The
                // fade lasts 350 ms on Android 8.1 and older and 200 ms on newer versions.
                glSurfaceView.post {
                    val alphaAnimation = AlphaAnimation(1.0f, 0f).apply {
                        duration = if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O_MR1) {
                            350L
                        } else {
                            200L
                        }
                        interpolator = AccelerateInterpolator()
                    }
                    rootLayout.startAnimation(alphaAnimation)
                    rootLayout.visibility = View.GONE
                    loadingView.cancelAnimation()
                }
            }

            override fun onGameRenderFinished() {
                renderer?.getScene()?.onResume()
                Log.i("zl", "==onGameRenderFinished=====")
            }

            override fun onParamLoaded(param: GuessingParam?) {
                // The logged figure is the number of milliseconds since onGameLoadStart.
                Log.i("zl", "==onGameFinished====" + (System.currentTimeMillis() - startTime).toString() + "=")
                // The !! throws if the renderer delivers a null param. The output name is built
                // from the game id, level id, game time and computed stars.
                val file = GuessingSceneController.renameToOutputFile(
                    param!!.videoUrl,
                    param.gameId,
                    param.levelId,
                    param.gameTime,
                    param.computeGameStar()
                )
                param.videoUrl = file.absolutePath
                val mediaFile = File(param.videoUrl)
                // The stored duration is the wall-clock time since loading began, not
                // param.gameTime.
                MediaUtils.putDuration(mediaFile, System.currentTimeMillis() - startTime)
                postResult(param)
            }
        })

        loadingView.setAnimation("lottie_craze_quiz_game_loading.json")
        // A count of -1 makes the loading animation repeat until onGameLoadEnd cancels it.
        loadingView.repeatCount = -1
        loadingView.playAnimation()
        // The renderer is attached in a later UI-thread pass. GLSurfaceView accepts setRenderer
        // only once, so initViews must not run twice on the same view.
        loadingView.post {
            glSurfaceView.setRenderer(renderer)
            glSurfaceView.visibility = View.VISIBLE
        }
    }

    override fun canLandscape(): Boolean {
        return false
    }

    /**
     * Until onGameStart fires, back presses, both system and on-screen, are swallowed. After that
     * the scene is paused: the continue action unpauses it, while the leave action calls
     * prepareScene and then closes the activity.
     */
    override fun onBackPressed() {
        if (gameStarted.not()) {
            return
        }
        this.renderer?.getScene()?.setPaused(true)
        QuizDialogHelper.showQuitDialog(this, 60, {
            LansaViaTracker.reportContinueChallengeClick(renderer?.getScene()?.getStatusText())
            LansaViaTracker.setLastFunc(1)
            renderer?.getScene()?.setPaused(false)
        }, {
            LansaViaTracker.setFromFunc(1)
            LansaViaTracker.reportLeaveClick(renderer?.getScene()?.getStatusText())
            LansaViaTracker.setFromChallengeId(LansaViaTracker.getChallengeId())
            renderer?.prepareScene()
            finish()
        }, isChineseGame)
    }

    override fun registerListeners() {
        // Routes through onBackPressed, so the same started-game gate applies after the click has
        // been reported.
        backButton.setOnClickListener {
            LansaViaTracker.reportBackClick(renderer?.getScene()?.getStatusText())
            onBackPressed()
        }
    }

    fun postResult(param: GuessingParam) {
        val quizResultRequest = PostQuizResultRequest().apply {
            uid = AccountManager.getInstance().userId
            gameId = this@LansaViaGameActivity.gameId
            levelId = levelData?.id ?: 0L
            duration = param.gameTime
            wordNum = param.rightCount
            stars = param.computeGameStar()
        }
        val wordList = mutableListOf<QuizLevelData.QuizLevelWord>()
        // For each answer in wordMap, the first level word with that answer gets its correct value
        // and is moved into wordList; unmatched words are then appended unchanged. With words [a,
        // b, c] and a map that iterates c then a, the result is [c, a, b]. The cast throws if a
        // value is not an Int.
        param.wordMap.forEach { (answer, correct) ->
            for (word in levelData!!.wordList) {
                if (word.answer == answer) {
                    word.correct = correct as Int
                    wordList.add(word)
                    // Removing is safe only because break leaves the loop at once; it also empties
                    // levelData's own list of every matched word.
                    levelData!!.wordList.remove(word)
                    break
                }
            }
        }
        wordList.addAll(levelData!!.wordList)
        quizResultRequest.result = JsonConvertUtils.toJson(PostQuizResultRequest.ResultParam().apply {
            avatarUrl = AccountManager.getInstance().avatarUrl
            totalStar = param.computeGameStar()
            wordNum = param.rightCount
            this.wordList = wordList
        })
        // On success, the result page receives a version that falls back to 0 when the response or
        // its ent is null, and the activity then closes. On failure, only a toast is shown and the
        // game screen stays open.
        QuizRequestApi.submitQuizResult(this@LansaViaGameActivity, quizResultRequest,
            object : NetCallback<PostQuizResultResponse>() {
                override fun onResponse(response: PostQuizResultResponse?) {
                    LansaViaTracker.reportGameStayDuration(System.currentTimeMillis() - startTime)
                    LansaViaTracker.setFromChallengeId(LansaViaTracker.getChallengeId())
                    LansaViaTracker.setFromFunc(2) // 完成闯关
                    QuizDialogHelper.openResultWebPage(
                        this@LansaViaGameActivity,
                        gameId,
                        levelData?.id ?: 0L,
                        param.videoUrl,
                        isChineseGame,
                        response?.ent?.version ?: 0L
                    )
                    finish()
                }

                override fun onFailure(code: Int, message: String?) {
                    ToastUtil.showToast(message)
                }
            })
    }

    companion object {
        val KEY_GAME_ID = "key_game_id"
        val KEY_LEVEL_DATA = "key_level_data"
        val KEY_VOICE_TOKEN = "key_voice_token"
        val KEY_GAME_TYPE = "key_game_type"
        val KEY_LOCAL_MIN_SCORE = "key_local_min_score"
        val KEY_WORD_ID = "KEY_WORD_ID"
        fun launch(
            context: Context, gameId: Long, data: QuizLevelData, voiceToken: String, gameType: String,
            minScore: Int, key_word_id: Long
        ) {
            // Tablets get LansaViaGameLandActivity and other devices this class. Both receive the
            // same extras, which initData reads back, the level data through getSerializableExtra.
            val clazz = if (DeviceUtils.isTablet(AppContextHolder.getAppContext())) {
                LansaViaGameLandActivity::class.java
            } else {
                LansaViaGameActivity::class.java
            }
            context.startActivity(Intent(context, clazz).apply {
                putExtra(KEY_GAME_ID, gameId)
                putExtra(KEY_LEVEL_DATA, data)
                putExtra(KEY_VOICE_TOKEN, voiceToken)
                putExtra(KEY_GAME_TYPE, gameType)
                putExtra(KEY_LOCAL_MIN_SCORE, minScore)
                putExtra(KEY_WORD_ID, key_word_id)
            })
        }
    }
}
