/*
 * Decides whether to show a daily-study prompt and shows it, keeping its state in the app's common
 * preferences. A server go-ahead passed to setCanShowDlg is saved as a flag and loaded again at
 * construction, so it lasts across restarts until the dialog is actually shown. needShowDlg checks
 * that flag, an A/B switch, the device country, the day of the last show and a show counter stored
 * as JSON. showDlg updates that record, clears the saved flag and builds the dialog, whose button
 * opens a web route.
 */
package com.alvevel.reading.overseas.card.dlg

import abconfig.AbConfigHelper
import android.graphics.Color
import com.alvevel.business.app.AppHolder
import com.alvevel.business.app.BaseActivity
import com.alvevel.business.server.ServerHelper
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.widget.StandDialogBuilder
import com.alvevel.reading.overseas.R
import com.google.gson.annotations.SerializedName
import com.obvalia.data.UMAnalyticsHelper
import router.Router
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

class DailyStudyGuideDlg(val activity: BaseActivity) : IMainGuideDlg {
    /**
     * Loaded from the saved flag in init. Only true lets needShowDlg go on, and showDlg clears the
     * saved flag but not this field.
     */
    private var canShowDlg: Boolean? = false
    val KEY_DAILY_STUDY_DLG_TIMES = "key_daily_study_dlg_times"
    val KEY_DAILY_STUDY_SERVER_DATA = "key_daily_study_server_data"

    init {
        canShowDlg = AppHolder.getInstance()
            .commonPreferences.getBoolean(KEY_DAILY_STUDY_SERVER_DATA, false)
    }

    data class DailyGuideDlgData(
        @SerializedName("timestamp")
        var timestamp: Long,
        @SerializedName("times")
        var times: Int
    ) : Serializable

    /**
     * Reads the record that showDlg saves, falling back to timestamp 0 and count 0 when the JSON
     * helper returns null.
     */
    private fun getShowData(): DailyGuideDlgData {
        val savedJson = AppHolder.getInstance().commonPreferences.getString(KEY_DAILY_STUDY_DLG_TIMES, "")
        val data = DailyGuideDlgData(0, 0)

        return JsonConvertUtils.fromJson(savedJson, DailyGuideDlgData::class.java) ?: data
    }

    /**
     * Only a true argument matters, and only while the saved flag is false: it then enables the
     * dialog in memory and saves the flag so the go-ahead lasts across restarts. False or null
     * never withdraws a go-ahead already saved.
     */
    fun setCanShowDlg(show: Boolean?) {
        if (show == true) {
            if (!AppHolder.getInstance().commonPreferences.getBoolean(KEY_DAILY_STUDY_SERVER_DATA, false)) {
                canShowDlg = show
                AppHolder.getInstance().commonPreferences.edit().putBoolean(KEY_DAILY_STUDY_SERVER_DATA, true)
                    .apply()
            }
        }
    }

    /**
     * Compares year and day-of-year in the default time zone, so 23:59 and 00:01 on the next day
     * count as different days. A stored timestamp of 0 falls in 1970 and never matches today.
     */
    fun isSameDay(time1: Long, time2: Long): Boolean {
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.timeInMillis = time1
        cal2.timeInMillis = time2
        return cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR] &&
                cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
    }

    override fun needShowDlg(): Boolean {
        if (canShowDlg != true) {
            return false
        }

        // When this A/B switch is on, the daily dialog is suppressed.
        if (AbConfigHelper.getBoolean("main_page_daily_alert")) {
            return false
        }

        // Devices whose default locale country is CN, PH or VN never get the dialog, and the
        // comparison ignores case.
        if ("CN".equals(Locale.getDefault().country, true)
            || "PH".equals(Locale.getDefault().country, true)
            || "VN".equals(Locale.getDefault().country, true)
        ) {
            return false
        }

        val data = getShowData()
        if (isSameDay(System.currentTimeMillis(), data.timestamp)) {
            return false
        }

        // The count goes up by one on each show, so counts 0 through 3 pass and the dialog can
        // appear on at most four separate days.
        return 3 >= data.times
    }

    override fun showDlg() {
        val data = getShowData()
        // The record is updated and saved before the dialog is built, so a show counts even if the
        // user never taps anything.
        data.timestamp = System.currentTimeMillis()
        data.times = (++data.times)
        AppHolder.getInstance().commonPreferences.edit()
            .putString(KEY_DAILY_STUDY_DLG_TIMES, JsonConvertUtils.toJson(data)).apply()
        // Clears the saved go-ahead, so after a restart the dialog only appears again after
        // another setCanShowDlg(true).
        AppHolder.getInstance().commonPreferences.edit().putBoolean(KEY_DAILY_STUDY_SERVER_DATA, false).apply()
        StandDialogBuilder(activity)
            .setPicResId(R.drawable.os_img_dlg_guide_daily_study)
            .setCancelable(false)
            .setPicRightPad(Color.parseColor("#ff9b37"))
            .setTitleRes(R.string.os_guide_daily_study_dlg)
            .setPicHeight(Color.parseColor("#585858"))
            .setNegativeRes(R.string.os_pb_daily_book_start) { dlg, _ ->
                dlg.dismiss()
                UMAnalyticsHelper.reportEvent("daily_alert", "click_btn")
                // Production builds open the production assessment page, and any other environment
                // opens the test host.
                if (ServerHelper.isProductEnv()) {
                    Router.getInstance().open(
                        activity,
                        "/web?url=https%3A%2F%2Fwww.reading-app.example%2Fmobile%2Fstudy-assess%2F%3Ffrom%3Dstart"
                    )
                } else {
                    Router.getInstance().open(
                        activity,
                        "/web?url=https%3A%2F%2Ftest.reading-app.example%2Finternation%2Fmobile%2Fstudy-assess%2F%3Ffrom%3Dstart"
                    )
                }
            }
            .setCloseListener { d, _ ->
                d.dismiss()
                UMAnalyticsHelper.reportEvent("daily_alert", "click_close")
            }

            .show()
        UMAnalyticsHelper.reportEvent("daily_alert", "visit")
    }

    override fun getPriority(): Int {
        return 0
    }

}
