/*
 * Foreground service that keeps playback running and turns notification broadcasts into playlist
 * commands. start launches it. onCreate promotes it to the foreground with the notification from
 * PlayNotificationManager and registers a receiver for the button and cancel actions. onDestroy
 * pauses playback, cancels the notification and unregisters the receiver. The cancel action stops
 * the service, which triggers that cleanup.
 */
package com.obvalia.daltenix.playlist.controller;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import app.util.AppContextHolder;

import com.obvalia.log.ReportCache;

public class ProductAudioPlayService extends Service {
    private AudioPlayListManager playListManager;

    private PlayActionReceiver receiver;
    /**
     * Set right after registration, so onDestroy only unregisters a receiver that was registered.
     */
    private boolean receiverRegistered;

    private void registerActionReceiver() {
        receiver = new PlayActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_cancel_notify");
        intentFilter.addAction("action_button");
        AppContextHolder.registerReceiverCompat(receiver, intentFilter, RECEIVER_NOT_EXPORTED);
        receiverRegistered = true;
    }

    private class PlayActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_button".equals(action)) {
                // 通知栏按钮: 0 上一首, 1 播放, 2 下一首, 3 关闭
                int buttonId = intent.getIntExtra("intent_button_id_tag", 0);
                if (buttonId == 0) {
                    playListManager.playPrevious(true);
                } else if (buttonId == 1) {
                    // Unlike the skip buttons, this path neither notifies listeners nor saves the
                    // index.
                    playListManager.playCurrent();
                } else if (buttonId == 2) {
                    // Forced skips move on even in mode 1.
                    playListManager.playNext(true);
                } else if (buttonId == 3) {
                    playListManager.pause();
                    PlayNotificationManager.getInstance().cancel();
                }
            } else if ("action_cancel_notify".equals(action)) {
                ProductAudioPlayService.this.stopSelf();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void start(Context context) {
        // Below Android O a plain startService is used; from O on, startForegroundService requires
        // onCreate to call startForeground, and any exception from the start call is dropped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, ProductAudioPlayService.class));
        } else {
            try {
                context.startForegroundService(new Intent(context, ProductAudioPlayService.class));
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playListManager = AudioPlayListManager.getInstance();

        Notification notification = PlayNotificationManager.getInstance().getNotification();
        if(notification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q the foreground type is declared as media playback; both branches
                // use notification id 100.
                startForeground(100, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(100, notification);
            }
        }
        else {
            // Without a notification the service cannot enter the foreground, so it logs and stops
            // itself; the receiver below is still registered, and onDestroy unregisters it.
            ReportCache.printLog("foreground-service","notification null");
            stopForeground(true);
            stopSelf();
        }
        registerActionReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playListManager.pause();
        PlayNotificationManager.getInstance().cancel();

        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
    }
}
