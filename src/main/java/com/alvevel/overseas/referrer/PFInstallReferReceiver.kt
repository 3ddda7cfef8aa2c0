/*
 * Forwards each received broadcast to a fresh AdjustReferrerReceiver, leaving all referrer
 * handling to that SDK.
 */
package com.alvevel.overseas.referrer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.adjust.sdk.AdjustReferrerReceiver

class PFInstallReferReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val delegateReceiver = AdjustReferrerReceiver()
        delegateReceiver.onReceive(context, intent)
    }
}
