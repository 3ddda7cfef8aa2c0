/*
 * Shows a promotional dialog configured by a JSON A/B value, limited by a saved flag and the time
 * of the last show. needShowDlg parses the config into dlgData and applies the enable and interval
 * rules. showDlg records the show time, then takes the button text, image, route and analytics
 * event from dlgData. So showDlg needs an earlier needShowDlg call that parsed successfully.
 */
package com.alvevel.reading.overseas.card.dlg

import abconfig.AbConfigHelper
import android.graphics.Color
import android.text.TextUtils
import app.util.AppContextHolder
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.widget.StandDialogBuilder
import com.alvevel.reading.overseas.R
import com.alvevel.reading.overseas.card.model.DlgData
import com.alvevel.reading.overseas.util.InstallAppCheckHelper
import com.google.gson.Gson
import com.obvalia.data.UMAnalyticsHelper
import router.Router

class OneOnOneGuideDlg(val activity: BaseActivity) : IMainGuideDlg {

    lateinit var dlgData: DlgData

    val keyDailyDlgShowed = "daily_dlg_showed"
    val keyDailyDlgLastedShowed = "daily_dlg_last_showed_time"

    override fun needShowDlg(): Boolean {
        return try {
            val data = AbConfigHelper.getString("dialog_1v1_config")
            if (!TextUtils.isEmpty(data)) {
                dlgData = Gson().fromJson(data, DlgData::class.java)
                // A disabled config is still enabled for users that InstallAppCheckHelper reports
                // as China users.
                if (!dlgData.config.enable) {
                    dlgData.config.enable = InstallAppCheckHelper.isChinaUser()
                }
                if (dlgData.config.enable) {
                    // After the first show, a timespace of zero or less means the dialog never
                    // shows again. Otherwise the milliseconds since the last show must exceed it:
                    // with a timespace of 86400000 and a show 10 hours ago, the result is false.
                    if (AppHolder.getInstance().commonPreferences.getBoolean(keyDailyDlgShowed, false)) {
                        if (dlgData.config.timespace <= 0) {
                            false
                        } else {
                            System.currentTimeMillis() - AppHolder.getInstance()
                                .commonPreferences.getLong(
                                    keyDailyDlgLastedShowed,
                                    0
                                ) > dlgData.config.timespace
                        }
                    } else {
                        // It has never been shown, so an enabled config always shows it once.
                        true
                    }
                } else {
                    false
                }
            } else {
                false
            }
        } catch (e: java.lang.Exception) {
            // Any failure during parsing or checks, such as malformed JSON, just means no dialog.
            e.printStackTrace()
            false
        }
    }

    override fun showDlg() {
        // The flag and time are written before the dialog is built, so the interval starts when
        // the dialog is shown, whatever the user does.
        AppHolder.getInstance().commonPreferences.edit()
            .putBoolean(keyDailyDlgShowed, true)
            .putLong(keyDailyDlgLastedShowed, System.currentTimeMillis()).apply()
        // These defaults are replaced when the block below runs, and the label param is only set
        // there.
        var dialogConfirmText: String? = "免费领取"
        var dlgImgUrl: String? = ""
        var targetRoute = "/web?url=https%3A%2F%2Flanding.reading-app.example%2Finternation%2Flanding%2F1v1-hk%2F%3Fchannel%3D607"
        var eventId = "1on1_alert"
        val params = HashMap<String, String>()
        if (dlgData != null) {
            dialogConfirmText = dlgData.content.btntext
            dlgImgUrl = dlgData.content.bgcover
            targetRoute = dlgData.content.route
            eventId = dlgData.spm.event
            params["label"] = dlgData.spm.label
        }

        StandDialogBuilder(activity)
            .setPicUrl(dlgImgUrl)
            .setPicSize(R.drawable.os_img_dlg_guide_one_on_one_en)
            .setCancelable(false)
            .setPicRightPad(Color.parseColor("#ff9b37"))
            .setNegativeText(dialogConfirmText) { dlg, _ ->
                dlg.dismiss()
                // All three events share the config's event id and label params.
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), eventId, "click_btn", params)
                Router.getInstance().open(activity, targetRoute)
            }
            .setCloseListener { d, _ ->
                d.dismiss()
                UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), eventId, "click_close", params)
            }
            .show()
        UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), eventId, "visit", params)
    }

    override fun getPriority(): Int {
        return 0
    }
}
