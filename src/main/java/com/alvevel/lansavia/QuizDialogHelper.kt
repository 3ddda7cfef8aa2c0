/*
 * Shows the quiz game's modal dialogs and handles its result-video actions. Every dialog is built
 * with SimpleDialog.Builder on the Activity found from the given context, and a method that finds
 * no Activity returns early without showing anything. Three shared fields link video playback to
 * the exit prompt: setVideoPlayback stores whether a video is active and its path, and
 * showVideoExitDialog reads them, using dialogShowing to avoid stacking a second prompt. The other
 * methods open the result web page, save or share a recorded video, and show the quit, level
 * ranking and video preview dialogs, wiring their buttons to dismissal and to the caller's
 * callbacks.
 */
package com.alvevel.lansavia

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.FileProvider
import app.config.VipService
import app.media3.MediaUtils
import app.study.callback.ServiceRegistry
import app.util.AppContextHolder
import cn.cydevex.ui.ActivityUtil
import com.alvevel.business.server.ServerHelper
import com.alvevel.lansavia.model.QuizLevelData
import com.alvevel.lansavia.model.QuizListBoardRequest
import com.alvevel.lansavia.view.QuizExitView
import com.alvevel.lansavia.view.QuizVideoDlgView
import com.alvevel.lansavia.view.QuizVideoExitView
import com.alvevel.lansavia.view.UnlockAllLevelDlgView
import com.alvevel.lansavia.view.UserListBoardView
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.dialog.CustomDialog
import com.obvalia.utils.dialog.SimpleDialog
import router.Router
import java.io.File
import java.net.URLEncoder

internal object QuizDialogHelper {

    /**
     * True only after setVideoPlayback(true, ...); while it is false, showVideoExitDialog shows
     * nothing and resumeVideoFlow reports nothing.
     */
    private var videoEnabled = false
    // Guards against showing the video exit dialog twice
    private var dialogShowing = false
    /**
     * Set on every setVideoPlayback call, including calls that disable playback, and handed to the
     * exit view as its file path.
     */
    private var videoFilePath = ""

    /**
     * Returns true only when it puts a prompt on screen. It returns false when playback is off, a
     * prompt is already up, or no Activity is found.
     */
    fun showVideoExitDialog(context: Context?): Boolean {
        if (!videoEnabled || dialogShowing) return false
        val activity = ActivityUtil.findActivity(context) ?: return false
        val videoExitView = QuizVideoExitView(activity)
        videoExitView.filePath = videoFilePath
        // Set before show() so that a second call made while the prompt is up returns false; both
        // listeners below clear it again.
        dialogShowing = true
        val dlg = SimpleDialog.Builder(activity)
            .setDialogView(videoExitView)
            .setNeedBlurBackground(false)
            .setDialogHeightRatio(0.88f)
            .setDialogWidthRatio(0.88f)
            .setDimAmount(0.7f)
            .setCancelable(false)
            .show()
        // Closing also finishes the host Activity, while the dismiss path only removes the dialog
        // and leaves the Activity running.
        videoExitView.onCloseListener = { dlg.dismiss(); activity.finish(); dialogShowing = false }
        videoExitView.onDismissListener = { dlg.dismiss(); dialogShowing = false }
        return true
    }

    /**
     * True means the caller may go on: it is returned for a VIP user or when forceShow is false.
     * False means the paywall dialog was shown instead; for example, a non-VIP user with forceShow
     * true sees the dialog and gets false.
     */
    fun showUnlockAllLevelDialog(context: Context, forceShow: Boolean, isWordPattern: Boolean): Boolean {
        val activity = ActivityUtil.findActivity(context) ?: return false
        // The cast is nullable and the is-check below is false when nothing is registered under
        // that key, so a missing service counts as non-VIP.
        val vipService = ServiceRegistry.getObject("/profile/user") as VipService?
        val isVip = vipService is VipService && vipService.isVip

        if (isVip) return true
        if (!forceShow) return true

        val dialogView = UnlockAllLevelDlgView(context)
        val dialog = SimpleDialog.Builder(activity)
            .setDialogView(dialogView)
            .setNeedBlurBackground(true)
            .setDialogHeightRatio(1.0f)
            .setDialogPadLandscapeWidth(activity.resources.displayMetrics.heightPixels)
            .setDialogWidthRatio(0.56f)
            .setDimAmount(0.7f)
            .setCancelable(false)
            .show()

        // The same props go with both the page-entry event and the button-click event, so
        // word_type separates word-pattern sessions (1) from the others (0).
        val props = mapOf(
            "word_type" to if (isWordPattern) 1 else 0,
            "channel" to 1049
        )
        UMAnalyticsHelper.reportEvent(activity, "绘本_疯狂猜词_付费弹窗", "页面进入", props)

        dialogView.closeListener = View.OnClickListener { dialog.dismiss() }
        // Confirm opens the member centre route but leaves the dialog open; only the close button
        // dismisses it.
        dialogView.confirmListner = View.OnClickListener {
            Router.getInstance().openRoute(activity, "/daltenix/membercenter?channel=1049")
            UMAnalyticsHelper.reportEvent(activity, "绘本_疯狂猜词_付费弹窗", "解锁全部关卡按钮_click", props)
        }
        return false
    }

    /**
     * Reports a close click to the tracker only while video playback is enabled, and changes none
     * of the stored state.
     */
    fun resumeVideoFlow() {
        if (videoEnabled) {
            LansaViaTracker.reportVideoPageCloseClick()
        }
    }

    fun setVideoPlayback(enabled: Boolean, filePath: String) {
        videoEnabled = enabled
        videoFilePath = filePath
        // Stored as the inverse of enabled. Disabling marks a dialog as showing, which also blocks
        // showVideoExitDialog, and enabling clears any flag left over from an earlier prompt.
        dialogShowing = !enabled
    }

    /**
     * Builds the result page address from the level, game, challenge and video details and opens
     * it through the in-app web route; vipFlag is sent as the version parameter.
     */
    fun openResultWebPage(activity: Activity, gameId: Long, levelId: Long, videoFilePath: String, isChina: Boolean, vipFlag: Long) {
        val url: String
        // The two branches differ only in the page path; the host choice and the query string are
        // the same in both.
        if (FeatureSwitch.isEnabled()) {
            val host = if (ServerHelper.isProductEnv()) "int.daltenix" else "int-test.daltenix"
            // isChina true sends game_type=cn, and false sends en.
            val gameType = if (isChina) "cn" else "en"
            url = "https://$host.readingapp.example/internation/picture-book-game-int-online/int-guess-words-result.html" +
                    "?level_id=$levelId&game_id=$gameId&video_path=${URLEncoder.encode(videoFilePath)}" +
                    "&challenge_id=${LansaViaTracker.getChallengeId()}&game_type=$gameType&version=$vipFlag" +
                    "&palfish_fullscreen=1&palfish_immersive=1&palfish_hide_status_bar=1&disable_back_icon=1"
        } else {
            val host = if (ServerHelper.isProductEnv()) "int.daltenix" else "int-test.daltenix"
            val gameType = if (isChina) "cn" else "en"
            url = "https://$host.readingapp.example/picture/picture-book-game-online/guess-words-result.html" +
                    "?level_id=$levelId&game_id=$gameId&video_path=${URLEncoder.encode(videoFilePath)}" +
                    "&challenge_id=${LansaViaTracker.getChallengeId()}&game_type=$gameType&version=$vipFlag" +
                    "&palfish_fullscreen=1&palfish_immersive=1&palfish_hide_status_bar=1&disable_back_icon=1"
        }
        // The full address is encoded again because it travels as the url query value of the web
        // route, on top of the earlier encoding of video_path.
        Router.getInstance().openRoute(activity, "/web?url=" + URLEncoder.encode(url))
    }

    fun saveVideoToAlbum(path: String) {
        val file = File(path)
        // Returns early for a video the media scanner already knows, so the same path is not added
        // to the gallery again.
        if (MediaUtils.isScanned(path)) return
        MediaUtils.addVideoToGallery(AppContextHolder.getAppContext(), file)
    }

    /**
     * Does nothing when context is null or the file does not exist.
     */
    fun shareVideoFile(context: Context?, file: File?) {
        if (context != null && file?.exists() == true) {
            val intent = Intent(android.content.Intent.ACTION_SEND)
            // The FileProvider authority is the app's package name, so getUriForFile fails unless
            // a provider is declared under that authority.
            val uri = FileProvider.getUriForFile(context, context.packageName, file)
            intent.putExtra(android.content.Intent.EXTRA_STREAM, uri)
            intent.addFlags(1)
            intent.type = "video/mp4"
            val chooser = android.content.Intent.createChooser(intent, "Share")
            // The chooser starts only if some app can handle the plain send intent; otherwise
            // nothing happens and no error is raised.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(chooser)
            }
        }
    }

    /**
     * Returns early on an empty path. When needSave is true, the video is first added to the
     * gallery unless it was already scanned, and then it is shared from the Activity.
     */
    fun shareVideo(path: String, needSave: Boolean, activity: Activity) {
        if (android.text.TextUtils.isEmpty(path)) return
        val file = File(path)
        if (needSave && !MediaUtils.isScanned(path)) {
            MediaUtils.addVideoToGallery(activity.applicationContext, file)
        }
        shareVideoFile(activity, File(path))
    }

    /**
     * remainingTime is passed to the exit view's setLeftSec. Confirm and cancel each dismiss the
     * dialog before running their callback, and the back key cannot cancel it.
     */
    fun showQuitDialog(context: Context?, remainingTime: Int, onConfirm: () -> Unit, onCancel: () -> Unit, hideInfo: Boolean) {
        val activity = ActivityUtil.findActivity(context) ?: return
        val exitView = QuizExitView(activity)
        if (hideInfo) {
            exitView.applyExitTheme()
        }
        exitView.setLeftSec(remainingTime)
        val dlg = SimpleDialog.Builder(activity)
            .setDialogView(exitView)
            .setNeedBlurBackground(false)
            .setDialogHeightRatio(0.7f)
            .setDialogWidthRatio(0.7f)
            .setDimAmount(0.7f)
            .setCancelable(false)
            .show()
        exitView.onConfirmListener = { dlg.dismiss(); onConfirm.invoke() }
        exitView.onDismissListener = { dlg.dismiss(); onCancel.invoke() }
    }

    /**
     * Shows the ranking board for one level, loaded from a request built from quizId and the
     * level's id. Any dismissal other than the start button calls showListener.onShow with the
     * dialog; pressing start skips that and runs startButtonListener instead.
     */
    fun showLevelListDialog(context: Context?, quizId: Long, levelData: QuizLevelData, startButtonListener: View.OnClickListener, showListener: CustomDialog.OnDialogShowListener?) {
        val activity = ActivityUtil.findActivity(context) ?: return
        val listView = UserListBoardView(activity)
        val request = QuizListBoardRequest()
        request.gameId = quizId
        request.levelId = levelData.id
        listView.setRequest(request)

        // Set when the start button closes the dialog, so the listener is not notified
        var dismissed = false
        val dlg = SimpleDialog.Builder(activity)
            .setDialogView(listView)
            .setNeedBlurBackground(true)
            .setDialogHeightRatio(1.0f)
            .setDialogPadLandscapeWidth(activity.resources.displayMetrics.heightPixels)
            .setDialogWidthRatio(0.56f)
            .setDimAmount(0.7f)
            .setCancelable(false)
            .setDismissListener { dialog ->
                if (!dismissed && showListener != null) showListener.onShow(dialog)
            }
            .show()

        // Reported once each time the dialog is shown, before any button is pressed; the start
        // button later reports a second event for the same level.
        LansaViaTracker.reportRankPopupStartShowDetailed(levelData.level)
        listView.setCurrentLevel(levelData.level)
        listView.setCloseListener(View.OnClickListener { dlg.dismiss() })
        // dismissed is set before dlg.dismiss() so the dismiss listener sees it and skips
        // showListener.
        listView.setStartGameListener(View.OnClickListener { v ->
            dismissed = true
            dlg.dismiss()
            LansaViaTracker.reportRankPopupStartShow(levelData.level)
            startButtonListener.onClick(v)
        })
    }

    /**
     * Does nothing for a null or empty path or when no Activity is found; playback starts before
     * the dialog is built.
     */
    fun showVideoDialog(context: Context?, videoPath: String?, startButtonListener: View.OnClickListener?, showListener: CustomDialog.OnDialogShowListener?) {
        if (videoPath.isNullOrEmpty()) return
        val activity = ActivityUtil.findActivity(context) ?: return
        val videoView = QuizVideoDlgView(activity)
        videoView.playVideo(videoPath)
        // Set when the start button closes the dialog, so the listener is not notified
        var dismissed = false
        val dlg = SimpleDialog.Builder(activity)
            .setDialogView(videoView)
            .setNeedBlurBackground(true)
            .setDialogHeightRatio(1.0f)
            .setDialogPadLandscapeWidth(activity.resources.displayMetrics.heightPixels)
            .setDialogWidthRatio(0.56f)
            .setDimAmount(0.7f)
            .setCancelable(false)
            .setDismissListener { dialog ->
                if (!dismissed && showListener != null) showListener.onShow(dialog)
            }
            .show()
        videoView.setCloseListener(View.OnClickListener { dlg.dismiss() })
        // Without a start listener no start handler is installed here, so the dialog is closed
        // through the close button, and that path always reaches showListener.
        if (startButtonListener != null) {
            videoView.setStartGameListener(View.OnClickListener { v ->
                dismissed = true
                dlg.dismiss()
                startButtonListener.onClick(v)
            })
        }
    }
}
