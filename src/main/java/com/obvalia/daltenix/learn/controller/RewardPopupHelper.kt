/*
 * Runs the end-of-book flow: first an optional interstitial ad, then a shell reward dialog.
 * onBookFinished stores the scene and activity, then hands showAdThen a callback that leads to
 * showReward. showReward and setRewardId can arrive in either order, and the dialog opens when the
 * second of them comes. After the dialog is shown, both the flag and the id are cleared.
 */
package com.obvalia.daltenix.learn.controller

import android.app.Activity
import app.ads.InterstitialAdManager
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.daltenix.learn.ui.reading.ShellDialogHelper
import abconfig.AbConfigHelper

class RewardPopupHelper {
    //是否为跟读完成的场景
    private var isRecord = false
    private var adShown = false
    private var activity: Activity? = null


    private fun showRewardAfterAd(helper: RewardPopupHelper) {
        helper.showReward()
    }

    fun showAdThen(activity: Activity?, callback: () -> Unit) {
        // adShown stays true once an ad has been shown, so later completions on this instance skip
        // straight to the callback. The callback also runs straight away when the A/B switch is
        // off.
        if (adShown || !AbConfigHelper.isEnabled("bookfinish_show_interstitialad")) {
            callback.invoke()
            return
        }

        val scene = if (isRecord) "finish_record" else "finish_read"
        // When the manager returns false, the callback is run locally on the next lines so the
        // reward path still happens.
        adShown = InterstitialAdManager.showAdWithCallback(activity, DalteNixAds.getFirstAdUnitId(), scene, callback::invoke)

        if (!adShown) {
            callback.invoke()
        }
    }

    private var rewardId: Long = 0
    private var rewardFinished: Boolean = false

    fun setRewardId(rewardId: Long) {
        // Zero or negative ids are ignored and the earlier id is kept.
        if (0 < rewardId) this.rewardId = rewardId
        if (rewardFinished) {
            showReward()
        }
    }

    fun showReward() {
        rewardFinished = true
        // Without an id, rewardFinished stays true. For example, showReward() followed by
        // setRewardId(5) opens the dialog for 5 inside setRewardId.
        if (rewardId == 0L) {
            return
        }
        ShellDialogHelper.INSTANCE.showShellDialog(activity, rewardId)
        //打开贝壳弹窗华光
        UMAnalyticsHelper.reportEvent(activity, if (isRecord) "Record" else "Listen", "贝壳奖励弹窗曝光")
        // Resetting both fields means each reward id opens the dialog once.
        rewardFinished = false
        rewardId = 0
    }


    fun onBookFinished(isRecord: Boolean, activity: Activity?) {
        this.isRecord = isRecord
        // Kept for showReward, which may run later from setRewardId.
        this.activity = activity
        showAdThen(activity) {
            showRewardAfterAd(this)
        }
    }

}
