/*
 * Foreground service that keeps album audio alive with the notification built by
 * AudioNotificationManager and turns notification button broadcasts into CartoonAudioManager
 * calls. onCreate promotes the service to the foreground with that notification, or stops it when
 * there is none, and then registers a receiver for "action_button" and "action_cancel_notify".
 * onDestroy stops playback, cancels the notification and unregisters the receiver if it was
 * registered.
 */
package com.alvevel.cartoon.audio.controller;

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

public class CartoonAudioPlayService extends Service {
    private CartoonAudioManager audioManager;
    private CartoonAudioPlayService.ActionReceiver actionReceiver;
    private boolean receiverRegistered;

    private void registerActionReceiver() {
        this.actionReceiver = new CartoonAudioPlayService.ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_cancel_notify");
        filter.addAction("action_button");
        AppContextHolder.registerReceiverCompat(this.actionReceiver, filter, 4);
        // receiverRegistered tells onDestroy that the receiver must be unregistered.
        this.receiverRegistered = true;
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startService(Context context) {
        // Below API 26 a plain start is used. From API 26 startForegroundService requires the
        // service to call startForeground soon after, which onCreate does. Any exception from that
        // call is caught and dropped, so the caller learns nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, CartoonAudioPlayService.class));
        } else {
            try {
                context.startForegroundService(new Intent(context, CartoonAudioPlayService.class));
            } catch (Exception e) {
            }
        }
    }

    public void onCreate() {
        super.onCreate();
        this.audioManager = CartoonAudioManager.getInstance();
        Notification notification = AudioNotificationManager.getInstance().getNotification();
        if (notification != null) {
            // From API 29 the foreground type is declared as media playback. Without a
            // notification the service stops itself, and the receiver is still registered below,
            // so onDestroy unregisters it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(100, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(100, notification);
            }
        } else {
            stopForeground(true);
            stopSelf();
        }

        this.registerActionReceiver();
    }

    public void onDestroy() {
        super.onDestroy();
        // Destroying the service, for example after "action_cancel_notify", always ends playback
        // and removes the notification.
        this.audioManager.stopPlayback();
        AudioNotificationManager.getInstance().cancelNotification();
        if (this.receiverRegistered) {
            AppContextHolder.getAppContext().unregisterReceiver(this.actionReceiver);
        }
    }

    private class ActionReceiver extends BroadcastReceiver {
        private ActionReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_button".equals(action)) {
                // Tag 0 goes to the previous item, 1 toggles play and pause, 2 goes to the next
                // item, and 3 stops and removes the notification. A missing extra defaults to 0,
                // so it acts as previous.
                int actionTag = intent.getIntExtra("intent_button_id_tag", 0);
                if (actionTag == 0) {
                    CartoonAudioPlayService.this.audioManager.playPrevious();
                } else if (actionTag == 1) {
                    CartoonAudioPlayService.this.audioManager.playOrResume();
                } else if (actionTag == 2) {
                    CartoonAudioPlayService.this.audioManager.playNext();
                } else if (actionTag == 3) {
                    CartoonAudioPlayService.this.audioManager.stopPlayback();
                    AudioNotificationManager.getInstance().cancelNotification();
                }
            } else if ("action_cancel_notify".equals(action)) {
                CartoonAudioPlayService.this.stopSelf();
            }
        }
    }
}
