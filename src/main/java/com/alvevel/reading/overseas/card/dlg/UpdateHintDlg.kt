/*
 * Decides whether to show an app-upgrade prompt and shows it, sending the user to the store
 * listing for this package. needShowDlg answers false after this instance has shown the prompt or
 * when the A/B flag is off, and otherwise rate-limits by a millisecond timestamp kept as a string
 * in the common preferences. The timestamp is written when needShowDlg returns true, not when
 * showDlg runs, so a true answer restarts the 24-hour window even if the dialog is never shown.
 * showDlg reports analytics for the visit and each button and sets hasShowed.
 */
package com.alvevel.reading.overseas.card.dlg

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.widget.StandDialogBuilder
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.app.application.AppInstances
import com.obvalia.data.UMAnalyticsHelper
import abconfig.AbConfigHelper

/**
 * @Description IMainGuideDlg 升级提示
 */

class UpdateHintDlg(val activity: BaseActivity) : IMainGuideDlg {
    /**
     * The stored value is System.currentTimeMillis() written as a decimal string.
     */
    private val UPDATE_SP_KEY: String = "update_time_sp_key"
    /**
     * Lives only as long as this instance; the preference timestamp is what limits prompts across
     * instances.
     */
    var hasShowed = false
    override fun needShowDlg(): Boolean {
        if (hasShowed) return false
        if (!AbConfigHelper.isEnabled("update_reminder_version")) {
            return false
        }
        val collectResultStr =
            AppInstances.getCommonPreferences().getString(UPDATE_SP_KEY, "")

        // With no stored time, it records now and shows the prompt immediately.
        if (collectResultStr.isNullOrEmpty()) {
            AppInstances.getCommonPreferences().edit()
                .putString(
                    UPDATE_SP_KEY,
                    System.currentTimeMillis().toString()
                )
                .apply()
            return true
        }
        val time: Long?
        try {
            // A value that does not parse as Long returns false and leaves the stored string
            // unchanged.
            time = collectResultStr?.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        // Milliseconds become hours; a time stored 90,000,000 ms ago gives 25 hours, which passes,
        // while exactly 86,400,000 ms gives 24.0, which does not, since the test is strictly
        // greater.
        val intervalTime = (System.currentTimeMillis() - time!!) / 1000.0 / 60 / 60
        if (intervalTime > 24) {
            //更新 本地如果存在升级数据，更新一下时间
            AppInstances.getCommonPreferences().edit()
                .putString(
                    UPDATE_SP_KEY,
                    System.currentTimeMillis().toString()
                )
                .apply()
            return true
        }

        return false
    }

    override fun showDlg() {
        // The negative button starts the upgrade and the positive button defers; the dialog cannot
        // be cancelled, so only these buttons and the close listener dismiss it.
        StandDialogBuilder(activity)
            .setContentTextValue(activity.getString(R.string.update_dl_title))
            .setTitle(activity.getString(R.string.update_dl_msg))
            .setCancelable(false)
            .setPicRightPad(Color.parseColor("#ff9b37"))
            .setNegativeText(activity.getString(R.string.update_dl_update))
            { dialog, which ->
                dialog.dismiss()
                UMAnalyticsHelper.reportEvent("upgrade_alert", "click_upgrade")
                val appPackName = activity.packageName
                try {
                    // Tries the market: scheme first; if no activity resolves it, the catch opens
                    // the Play Store web page for the same package.
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackName")
                        )
                    )
                }
            }
            .setPositiveText(activity.getString(R.string.update_dl_next_time))
            { dialog, which ->
                UMAnalyticsHelper.reportEvent("upgrade_alert", "click_later")
                dialog.dismiss()
            }
            .setCloseListener { dialog, which ->
                dialog.dismiss()
                // Closing is reported as click_later, the same as the defer button.
                UMAnalyticsHelper.reportEvent("upgrade_alert", "click_later")
            }
            .show()
        // The visit is reported and hasShowed set after show() returns, so later needShowDlg calls
        // on this instance return false.
        UMAnalyticsHelper.reportEvent("upgrade_alert", "visit")
        hasShowed = true
    }

    override fun getPriority(): Int {
        return 0
    }
}
