/*
 * Keeps one system notification that acts as a play/pause/close control bar for a voice clip.
 * sendVoiceSystemNotify stores the title, content and URL, registers with the VoicePlayer when its
 * URL matches the clip, and fills a RemoteViews layout whose controller button sends a pause
 * broadcast while this clip is playing and a play broadcast otherwise, with a close broadcast
 * alongside. The controller is a lazily created single instance, and its notification and
 * RemoteViews are built once and reused. As a listener it reposts the notification on play or
 * pause and cancels it on idle, but only when the player reports exactly one listener.
 */
package com.alvevel.reading.overseas.util.voice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;
import cn.cydevex.web.WebBridge;

import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppController;

import app.util.PendingIntents;

public class VoiceNotifyViewController implements WebBridge.VoiceStatusListener {

    /**
     * Guards the lazy creation in instance() so that callers on several threads get one shared
     * object.
     */
    private final static Object kCreateLock = new Object();
    /**
     * Taken from the application context when the class loads, so any call works without a Context
     * argument.
     */
    private final static NotificationManager notification_mgr = (NotificationManager)
            AppController.instance().getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * A fixed id, so each notify replaces the same notification and cancel removes it.
     */
    private final static int kNotifyViewAudioId = -10000;
    private static VoiceNotifyViewController notifyViewAudio = null;
    private final VoicePlayer mVoicePlayer;
    private RemoteViews remoteViews;
    private Notification notification;
    private String mUri;
    private String mTitle;
    private String mContent;

    private VoiceNotifyViewController() {
        mVoicePlayer = VoicePlayer.getInstance();
    }

    public static VoiceNotifyViewController instance() {
        synchronized (kCreateLock) {
            if (notifyViewAudio == null) {
                notifyViewAudio = new VoiceNotifyViewController();
            }
        }
        return notifyViewAudio;
    }

    /**
     * 取消通知栏语音播控条的通知
     */
    public void cancelNotify() {
        // Cancels by the fixed id, then unregisters for the URL stored by the last send.
        notification_mgr.cancel(kNotifyViewAudioId);
        mVoicePlayer.unregisterListener(mUri, this);
    }

    @Override
    public void onStatusChanged(VoicePlayerStatus status) {
        switch (status) {
            case kPlaying:
            case kPause: {
                // The bar is redrawn only when the player reports exactly one listener, using the
                // title, content and URL kept from the last send.
                if (mVoicePlayer.getListenerCount() == 1) {
                    sendVoiceSystemNotify(mTitle, mContent, mUri);
                }
            }
            break;
            case kIdle: {
                if (mVoicePlayer.getListenerCount() == 1) {
                    // The same single-listener condition governs cancelling the bar when playback
                    // goes idle.
                    cancelNotify();
                }
            }
            default:
                break;
        }
    }

    /**
     * 发送通知栏语音播控条的通知
     *
     * @param title    通知栏语音播控条展示的title
     * @param content  通知栏语音播控条展示的content
     * @param voiceUrl 通知栏语音播控条播放的voiceUrl
     */
    public void sendVoiceSystemNotify(String title, String content, String voiceUrl) {
        //保存当前语音的信息，状态变化时据此重新发送通知，取消通知时据此注销监听
        mUri = voiceUrl;
        mTitle = title;
        mContent = content;

        // True only when the player is playing this exact URL; while it is preparing, the view
        // registers but still shows the play icon.
        boolean isPlaying = false;
        if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPlaying
                && mVoicePlayer.getUrl().equals(voiceUrl)) {
            mVoicePlayer.registerListener(mUri, this);
            isPlaying = true;
        } else if (mVoicePlayer.getStatus() == VoicePlayerStatus.kPreparing
                && mVoicePlayer.getUrl().equals(voiceUrl)) {
            mVoicePlayer.registerListener(mUri, this);
        } else {
            if (mVoicePlayer.getUrl().equals(voiceUrl)) {
                mVoicePlayer.registerListener(mUri, this);
            } else {
                mVoicePlayer.unregisterListener(mUri, this);
            }
        }

        int resid;
        if (isPlaying) {
            resid = R.drawable.notify_pause;
        } else {
            resid = R.drawable.notify_play;
        }

        // The RemoteViews and Notification are built on the first call only; later calls change
        // their contents and post the same object again.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(AppController.instance().getApplication().getPackageName(),
                    R.layout.view_voice_system_control);
            remoteViews.setImageViewResource(R.id.imvLogo, AppController.instance().appIconResId());
        }

        if (notification == null) {
            notification = new Notification();
            notification.icon = AppController.instance().appRectIconResId();

            notification.contentView = remoteViews;
            // FLAG_NO_CLEAR keeps a clear-all action from removing the bar, so only cancelNotify
            // removes it.
            notification.flags = Notification.FLAG_NO_CLEAR;
        }
        // The logo is set again on every call, so the rectangular icon replaces the one set when
        // the view was created.
        remoteViews.setImageViewResource(R.id.imvLogo, AppController.instance().appRectIconResId());

        remoteViews.setImageViewResource(R.id.imvController, resid);
        remoteViews.setTextViewText(R.id.tvAudioTitle, title);
        remoteViews.setTextViewText(R.id.tvAudioInfo, content);

        PendingIntent btnIntent;
        // The three broadcasts differ by action and carry a "voice_controller" extra naming the
        // requested action; all use request code 0 and flags 0.
        if (isPlaying) {
            Intent intent = new Intent("cn.xckj.talk.ui.widget.voice.pause");
            intent.putExtra("voice_controller", "pause");
            btnIntent = PendingIntents.createBroadcastIntent(AppController.instance().getApplication(), 0, intent, 0);
        } else {
            Intent intent = new Intent("cn.xckj.talk.ui.widget.voice.play");
            intent.putExtra("voice_controller", "play");
            btnIntent = PendingIntents.createBroadcastIntent(AppController.instance().getApplication(), 0, intent, 0);
        }
        Intent intent = new Intent("cn.xckj.talk.ui.widget.voice.close");
        intent.putExtra("voice_controller", "close");
        PendingIntent closeIntent = PendingIntents.createBroadcastIntent(AppController.instance().getApplication(), 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.imvController, btnIntent);
        remoteViews.setOnClickPendingIntent(R.id.imvClose, closeIntent);

        // Posting under the same id updates the visible bar in place rather than adding a new one.
        notification_mgr.notify(kNotifyViewAudioId, notification);
    }

}
