/*
 * Reports whether notifications are enabled and, on API 33 and above, asks for the
 * POST_NOTIFICATIONS runtime permission when they are not.
 */
package com.alvevel.reading.overseas.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotyCompatUtils {

    fun isNotificationEnabled(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        return manager.areNotificationsEnabled()
    }

    fun tryRequestNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= 33) { //android 13
            if (!isNotificationEnabled(activity)) {
                // The answer comes back to the activity's onRequestPermissionsResult with request
                // code 2023; below API 33 no request is made.
                activity.requestPermissions(
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    2023
                )
            }
        }
    }
}
