/*
 * Starts PushService whenever this receiver gets a broadcast, but only after PushManager reports
 * that it has been initialized. Any exception from starting the service is caught, so onReceive
 * returns normally either way.
 */
package cn.weldalor.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.weldalor.push.client.PushManager;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (PushManager.isInited()) {
                // From Android O (API 26) on, a service started from the background must use
                // startForegroundService, and that service then has to call startForeground soon
                // after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, PushService.class));
                } else {
                    context.startService(new Intent(context, PushService.class));
                }
            }
        } catch (Exception e) {
        }
    }
}
