/*
 * Receives install broadcasts carrying a referrer extra and reports it to analytics with the
 * current user id, or reports an empty event when the extra is absent.
 */
package com.alvevel.reading.overseas.ad

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.util.AppContextHolder
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper

class OsInstallBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            val referrer: String? = intent?.getStringExtra("referrer")
            // A null intent or a missing extra gives null, which counts as empty here.
            if (TextUtils.isEmpty(referrer)) {
                UMAnalyticsHelper.reportEvent(
                    "install_referrer",
                    "install_referrer_empty"
                )
                return
            }
            val params = mapOf<String?, String?>(
                "info" to referrer,
                "uid" to "${AccountManager2.getInstance().userId}")
            UMAnalyticsHelper.reportEvent(
                AppContextHolder.getAppContext(),
                "install_referrer",
                "install_referrer",
                params)
        } catch (e: Exception) {
            // Exceptions are printed and not rethrown, so failures from these calls end here.
            e.printStackTrace()
        }
    }
}
