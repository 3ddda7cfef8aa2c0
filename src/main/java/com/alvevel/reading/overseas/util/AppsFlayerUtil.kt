/*
 * Reacts to an attribution conversion-data map by opening LandingActivity in a new task. It does
 * this only when the map marks a first launch, the map carries the expected shortlink value, and
 * the splash screen is still showing. Both checks read their keys defensively and treat a missing
 * or mistyped value as false.
 */
package com.alvevel.reading.overseas.util

import android.content.Intent
import com.alvevel.reading.overseas.app.application.AppController
import com.alvevel.reading.overseas.app.splash.SplashActivity
import com.obvalia.login.LandingActivity

object AppsFlayerUtil {


    private fun isFirstInstalled(conversionData: Map<String, Any>): Boolean {
        if (!conversionData.containsKey("is_first_launch")) {
            return false
        }

        val isFirstLaunch = conversionData["is_first_launch"]
        // Only a real Boolean counts, so a String "true" under this key yields false.
        if (isFirstLaunch != null && isFirstLaunch is Boolean) {
            return isFirstLaunch
        }
        return false
    }

    private fun isFromVietnam(conversionData: Map<String, Any>): Boolean {
        if (!conversionData.containsKey("shortlink")) {
            return false
        }
        val shortlink = conversionData["shortlink"]
        return if (shortlink != null && shortlink is String) {
            "bcf1e723" == shortlink
        } else {
            false
        }
    }


    fun handleOnConversionDataSuccess(data: Map<String, Any>) {
        if (isFirstInstalled(data) && isFromVietnam(data) && SplashActivity.isInSplashActivity) {

            val intent = Intent(AppController.instance(), LandingActivity::class.java)
            // The flag is required because the activity is started from the application context
            // rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppController.instance().application.startActivity(intent)
        }
    }
}
