/*
 * Reports the Play install referrer to analytics once per install, tied to the signed-in user id.
 * The public entry wraps the work so that a setup failure becomes an error event. The connection
 * answers asynchronously; on success the referrer fields are sent and a preference flag is saved.
 * Every response path closes the connection. Until the flag is set, each call reconnects and tries
 * again.
 */
package com.alvevel.reading.overseas.ad

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.alvevel.business.app.AppHolder
import com.obvalia.account.AccountManager2
import com.obvalia.data.UMAnalyticsHelper
import app.util.AppContextHolder

class GPRefefferHelper {

    companion object {
        /**
         * Entry point that catches any exception thrown while starting the lookup, prints it and
         * reports it as client_get_ref_error instead of letting it propagate.
         */
        fun referrefObtainTryCatch() {
            try {
                referrefObtain()
            } catch (e: Exception) {
                e.printStackTrace()
                UMAnalyticsHelper.reportEvent("client_referrer", "client_get_ref_error")
            }
        }

        private fun referrefObtain() {
            // The flag is written only after a successful report, so once it is true no further
            // connection is opened.
            if (AppHolder.getInstance().commonPreferences.getBoolean(ARG_SAVE_REFERRER, false)) {
                return
            }
            val referrerClient = InstallReferrerClient.newBuilder(AppContextHolder.getAppContext()).build()
            // Results arrive later through this listener, so the method returns before any report
            // is sent.
            referrerClient.startConnection(object : InstallReferrerStateListener {
                // A disconnect is only reported; nothing here reconnects.
                override fun onInstallReferrerServiceDisconnected() {
                    UMAnalyticsHelper.reportEvent("client_referrer", "client_disconnected")
                }

                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            //连接成功
                            try {
                                val referrer = referrerClient.installReferrer
                                if (referrer != null) {
                                    val uid = AccountManager2.getInstance().userId
                                    // With no positive user id nothing is sent and the flag stays
                                    // false, so the next call tries again.
                                    if (uid > 0) {
                                        // Numeric fields are turned into strings, so a timestamp
                                        // of 42 becomes "42", and the instant flag becomes "true"
                                        // or "false".
                                        val params = mapOf<String?, String?>(
                                            KEY_INSTALL_REFERRER to referrer.installReferrer,
                                            KEY_REFERRER_CLICK_TIMESTAMP to referrer.referrerClickTimestampSeconds.toString(),
                                            KEY_INSTALL_BEGIN_TIMESTAMP to referrer.installBeginTimestampSeconds.toString(),
                                            KEY_GOOGLE_PLAY_INSTANT to referrer.googlePlayInstantParam.toString(),
                                            KEY_REFERRER_CLICK_TIMESTAMP_SERVER to referrer.referrerClickTimestampServerSeconds.toString(),
                                            KEY_INSTALL_BEGIN_TIMESTAMP_SERVER to referrer.installBeginTimestampServerSeconds.toString(),
                                            KEY_INSTALL_VERSION to referrer.installVersion,
                                            "uid" to "$uid"
                                        )
                                        UMAnalyticsHelper.reportEvent(
                                            AppContextHolder.getAppContext(),
                                            "client_referrer",
                                            "client_referrer",
                                            params
                                        )
                                        // Saved with apply(), which writes asynchronously, and
                                        // only after the report call has returned.
                                        AppHolder.getInstance().commonPreferences.edit()
                                            .putBoolean(ARG_SAVE_REFERRER, true).apply()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A failure while reading or reporting the referrer is reported
                                // but does not set the flag, so the lookup is retried on a later
                                // call.
                                UMAnalyticsHelper.reportEvent("client_referrer", "client_get_ref_error")
                            }
                            //关闭连接
                            referrerClient.endConnection()
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            UMAnalyticsHelper.reportEvent("client_referrer", "client_not_support")
                            referrerClient.endConnection()
                        }
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            UMAnalyticsHelper.reportEvent(
                                "client_referrer",
                                "client_service_unavalable"
                            )
                            referrerClient.endConnection()
                        }
                        else -> {
                            // Any other response code closes the connection without reporting.
                            referrerClient.endConnection()
                        }
                    }
                }
            })
        }

        /**
         * Preference key for the done flag that is checked at the start of referrefObtain.
         */
        val ARG_SAVE_REFERRER = "arg_save_referrer"
        const val KEY_INSTALL_REFERRER = "install_referrer"
        const val KEY_REFERRER_CLICK_TIMESTAMP = "referrer_click_timestamp_seconds"
        const val KEY_INSTALL_BEGIN_TIMESTAMP = "install_begin_timestamp_seconds"
        const val KEY_GOOGLE_PLAY_INSTANT = "google_play_instant"
        const val KEY_REFERRER_CLICK_TIMESTAMP_SERVER =
            "referrer_click_timestamp_server_seconds"
        const val KEY_INSTALL_BEGIN_TIMESTAMP_SERVER =
            "install_begin_timestamp_server_seconds"
        const val KEY_INSTALL_VERSION = "install_version"
    }
}
