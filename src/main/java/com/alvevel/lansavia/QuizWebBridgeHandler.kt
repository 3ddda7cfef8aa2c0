/*
 * Connects the result web page's JavaScript calls to native quiz actions. registerAllHandlers must
 * be called on the BaseWebView to install eight handlers, all in the crazyWordGame namespace
 * except saveVideoAlbum, which is in system. The navigation handlers record the challenge id and
 * an entry code in LansaViaTracker, then finish the current Activity and open a level screen; the
 * video handlers pass paths to QuizDialogHelper. Each handler returns true, and every one except
 * the share handler reports success whatever it did.
 */
package com.alvevel.lansavia

import android.text.TextUtils
import cn.cydevex.ui.ActivityUtil
import cn.cydevex.web.WebBridge.JsCallback
import cn.cydevex.webview.BaseWebView
import com.obvalia.log.JsonMap
import router.Router

internal object QuizWebBridgeHandler {

    fun registerAllHandlers(view: BaseWebView) {
        registerNextLevel(view)
        registerRepeatLevel(view)
        registerStartGame(view)
        registerPlayVideo(view)
        registerStopRecorder(view)
        registerSaveVideo(view)
        registerShareVideo(view)
        registerBackButton(view)
    }

    private fun registerBackButton(view: BaseWebView) {
        view.addJsHandler("crazyWordGame", "backButtonAction") { data, callback ->
            handleBackButton(data, callback)
        }
    }

    /**
     * Only records where the user came from in the tracker; no navigation happens here.
     */
    private fun handleBackButton(data: JsonMap, callback: JsCallback?): Boolean {
        LansaViaTracker.setFromChallengeId(data.getString("challenge_id"))
        LansaViaTracker.setFromFunc(2)
        callback?.onSuccess(null)
        return true
    }

    private fun registerNextLevel(view: BaseWebView) {
        view.addJsHandler("crazyWordGame", "nextLevel") { data, callback ->
            handleNextLevel(view, data, callback)
        }
    }

    /**
     * The English home screen is used only when game_type is game_en and FeatureSwitch is off;
     * otherwise the general home screen opens the next level. Success is reported even when the
     * paywall stops navigation.
     */
    private fun handleNextLevel(view: BaseWebView, data: JsonMap, callback: JsCallback?): Boolean {
        val gameId = data.getLong("game_id")
        val levelId = data.getLong("level_id")
        val challengeId = data.getString("challenge_id")
        val gameType = data.getString("game_type")

        LansaViaTracker.setFromChallengeId(challengeId)
        LansaViaTracker.setLastFunc(3)

        val activity = ActivityUtil.findActivity(view.context)
        if (TextUtils.equals(gameType, "game_en") && !FeatureSwitch.isEnabled()) {
            // An inactive tracker skips the paywall entirely. When it is active,
            // showUnlockAllLevelDialog is called with forceShow true, so it returns true only for
            // a VIP user; anyone else sees the paywall and the current page stays open.
            val isActive = LansaViaTracker.isActive
            // While active, the next level only opens once the unlock check passes
            if (!isActive || QuizDialogHelper.showUnlockAllLevelDialog(activity!!, true, false)) {
                LansaViaHomeEnActivity.startForLevel(activity!!, gameId, levelId)
                activity.finish()
            }
        } else {
            LansaViaHomeActivity.openNextLevel(activity!!, gameId, levelId)
            activity.finish()
        }

        callback?.onSuccess(null)
        return true
    }

    private fun registerPlayVideo(view: BaseWebView) {
        view.addJsHandler("crazyWordGame", "playVideo") { data, callback ->
            handlePlayVideo(view, data, callback)
        }
    }

    /**
     * An empty path does nothing but still reports success. A non-empty path enables the video
     * exit prompt with this path before the player route opens, so showVideoExitDialog can offer
     * it later.
     */
    private fun handlePlayVideo(view: BaseWebView, data: JsonMap, callback: JsCallback?): Boolean {
        val videoPath = data.getString("path")
        if (!TextUtils.isEmpty(videoPath)) {
            QuizDialogHelper.setVideoPlayback(true, videoPath)
            val activity = ActivityUtil.findActivity(view.context)
            val params = JsonMap()
            params.put("path", videoPath)
            Router.getInstance().openRouteWithParams(activity, "/app/play/video", params)
        }
        callback?.onSuccess(null)
        return true
    }

    private fun registerRepeatLevel(view: BaseWebView) {
        view.addJsHandler("crazyWordGame", "repeatThisLevel") { data, callback ->
            handleRepeatLevel(view, data, callback)
        }
    }

    /**
     * Works like handleStartGame but records a different last-function code; word_id defaults to 0
     * when absent. The current Activity is finished first and then used as the context to reopen
     * the same level.
     */
    private fun handleRepeatLevel(view: BaseWebView, data: JsonMap, callback: JsCallback?): Boolean {
        val gameId = data.getLong("game_id")
        val levelId = data.getLong("level_id")
        val wordId = data.getLong("word_id", 0L)
        val challengeId = data.getString("challenge_id")
        val gameType = data.getString("game_type")

        LansaViaTracker.setFromChallengeId(challengeId)
        LansaViaTracker.setLastFunc(2)

        val activity = ActivityUtil.findActivity(view.context)
        activity?.finish()
        if (TextUtils.equals(gameType, "game_en") && !FeatureSwitch.isEnabled()) {
            LansaViaHomeEnActivity.start(activity!!, gameId, levelId, wordId)
        } else {
            LansaViaHomeActivity.openCurrentLevel(activity!!, gameId, levelId, wordId)
        }

        callback?.onSuccess(null)
        return true
    }

    private fun registerSaveVideo(view: BaseWebView) {
        view.addJsHandler("system", "saveVideoAlbum") { data, callback ->
            handleSaveVideo(data, callback)
        }
    }

    /**
     * Saves through QuizDialogHelper.saveVideoToAlbum, which skips videos already scanned, and
     * reports success either way.
     */
    private fun handleSaveVideo(data: JsonMap, callback: JsCallback?): Boolean {
        val videoPath = data.getString("path")
        QuizDialogHelper.saveVideoToAlbum(videoPath!!)
        callback?.onSuccess(null)
        return true
    }

    private fun registerShareVideo(view: BaseWebView) {
        view.addJsHandler("crazyWordGame", "shareVideo") { data, callback ->
            handleShareVideo(view, data, callback)
        }
    }

    /**
     * needPublish defaults to true, so the video is also saved to the gallery unless the page
     * turns that off. Failure is reported only for an empty path or a missing Activity, and
     * success does not mean the user finished sharing.
     */
    private fun handleShareVideo(view: BaseWebView, data: JsonMap, callback: JsCallback): Boolean {
        val videoPath = data.getString("path")
        val needSave = data.getBoolean("needPublish", true)
        val activity = ActivityUtil.findActivity(view.context)
        if (!TextUtils.isEmpty(videoPath) && activity != null) {
            QuizDialogHelper.shareVideo(videoPath!!, needSave, activity)
            callback.onSuccess(null)
            return true
        }
        callback.onFailure(null)
        return true
    }

    private fun registerStartGame(view: BaseWebView) {
        view.addJsHandler("crazyWordGame", "startGame") { data, callback ->
            handleStartGame(view, data, callback)
        }
    }

    /**
     * word_id defaults to 0 when the page leaves it out, and it is passed to the level screen
     * together with the game and level ids.
     */
    private fun handleStartGame(view: BaseWebView, data: JsonMap, callback: JsCallback?): Boolean {
        val gameId = data.getLong("game_id")
        val levelId = data.getLong("level_id")
        val wordId = data.getLong("word_id", 0L)
        val challengeId = data.getString("challenge_id")
        val gameType = data.getString("game_type")

        LansaViaTracker.setFromChallengeId(challengeId)
        LansaViaTracker.setLastFunc(4)

        val activity = ActivityUtil.findActivity(view.context)
        activity?.finish()
        if (TextUtils.equals(gameType, "game_en") && !FeatureSwitch.isEnabled()) {
            LansaViaHomeEnActivity.start(activity!!, gameId, levelId, wordId)
        } else {
            LansaViaHomeActivity.openCurrentLevel(activity!!, gameId, levelId, wordId)
        }

        callback?.onSuccess(null)
        return true
    }

    private fun registerStopRecorder(view: BaseWebView) {
        view.addJsHandler("crazyWordGame", "stopRecorderScreen") { data, callback ->
            handleStopRecorder(data, callback)
        }
    }

    /**
     * Only acknowledges the call; nothing is stopped here.
     */
    private fun handleStopRecorder(data: JsonMap, callback: JsCallback?): Boolean {
        callback?.onSuccess(null)
        return true
    }
}
