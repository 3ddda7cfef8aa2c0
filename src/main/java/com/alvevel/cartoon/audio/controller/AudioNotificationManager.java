/*
 * Shows and refreshes the ongoing playback notification for the cartoon audio player, drawing its
 * title, playlist name and cover from CartoonAudioManager. A single lazily created instance
 * registers with EventBus and, while enabled, rebuilds the notification each time the current item
 * changes. The cover is read from the image loader's disk cache when it is there and fetched
 * otherwise; either path ends in showNotification. That method builds compact and expanded
 * RemoteViews, posts the notification and starts CartoonAudioPlayService. setEnabled(true) must
 * come before anything is shown, and cancelNotification turns display off again.
 */
package com.alvevel.cartoon.audio.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.util.DrawableRes2;
import app.util.IdRes;
import app.util.LayoutRes2;
import app.util.StringRes2;
import com.alvevel.business.app.AppHolder;

import app.image.ImageLoader2;
import app.notify.NotificationHelper;
import app.service.bridge.CapabilityServiceLocator;
import app.util.AppContextHolder;
import app.util.BitmapUtil;
import app.util.DeviceUtils;
import app.util.PendingIntents;
import app.util.RomUtils;
import app.util.TypedValue2;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AudioNotificationManager {
    /**
     * Created on first getInstance call and never released, so its EventBus registration lasts for
     * the life of the process.
     */
    private static AudioNotificationManager instance;
    private final NotificationManager notificationManager;
    private final CartoonAudioManager audioManager;
    private RemoteViews compactViews;
    private RemoteViews expandedViews;
    private Notification notification;
    /**
     * Gate for showNotification and the event handler; false until setEnabled(true), and reset to
     * false by cancelNotification.
     */
    private boolean enabled;

    /**
     * Registering here lets EventBus deliver TypedValue2 events to onEventMainThread on the main
     * thread.
     */
    private AudioNotificationManager() {
        enabled = false;
        notificationManager =
                (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        EventBus.getDefault().register(this);
        audioManager = CartoonAudioManager.getInstance();
    }

    /**
     * Rebuilds expandedViews from scratch on every call, so no state is kept from the previous
     * notification; a null bitmap gets the default cover.
     */
    private void buildExpandedViews(Context context, Bitmap bitmap) {
        expandedViews = new RemoteViews(context.getPackageName(), LayoutRes2.expandedLayout);
        if (bitmap != null) {
            try {
                expandedViews.setImageViewBitmap(IdRes.coverImage,
                        BitmapUtil.roundCorners(bitmap, DeviceUtils.dpToPx(10.0F, context)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            expandedViews.setImageViewResource(IdRes.coverImage, DrawableRes2.defaultCover);
        }

        // With no current item the title is just the app name followed by "-"; otherwise the item
        // title follows the dash.
        String title = context.getString(StringRes2.appName) + "-";
        if (audioManager.getCurrentMultimedia() != null) {
            title = context.getString(StringRes2.appName) + "-" + audioManager.getCurrentMultimedia().getTitle();
        }

        expandedViews.setTextViewText(IdRes.titleText, title);
        expandedViews.setTextViewText(IdRes.artistText,
                audioManager.getPlaylistHeader() == null ? "" : audioManager.getPlaylistHeader().getName());

        if (CartoonAudioManager.getInstance().isPlaying()) {
            expandedViews.setImageViewResource(IdRes.playPauseButton, DrawableRes2.playIcon);
        } else {
            expandedViews.setImageViewResource(IdRes.playPauseButton, DrawableRes2.pauseIcon);
        }

        // One Intent is reused, with its button tag overwritten before each PendingIntent: 0
        // previous, 1 play/pause, 2 next, 3 close. Extras are not part of PendingIntent identity,
        // so each button needs its own request code (1 to 4) to avoid sharing one PendingIntent
        // whose extras FLAG_UPDATE_CURRENT would overwrite.
        Intent intent = new Intent("action_button");
        intent.putExtra("intent_button_id_tag", 0);
        PendingIntent previousIntent =
                PendingIntents.createBroadcastIntent(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        expandedViews.setOnClickPendingIntent(IdRes.previousButton, previousIntent);

        intent.putExtra("intent_button_id_tag", 1);
        PendingIntent pauseIntent =
                PendingIntents.createBroadcastIntent(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        expandedViews.setOnClickPendingIntent(IdRes.playPauseButton, pauseIntent);

        intent.putExtra("intent_button_id_tag", 2);
        PendingIntent nextIntent =
                PendingIntents.createBroadcastIntent(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        expandedViews.setOnClickPendingIntent(IdRes.nextButton, nextIntent);

        intent.putExtra("intent_button_id_tag", 3);
        PendingIntent closeIntent =
                PendingIntents.createBroadcastIntent(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        expandedViews.setOnClickPendingIntent(IdRes.closeButton, closeIntent);

        // Tapping anywhere else on the notification opens the main activity.
        expandedViews.setOnClickPendingIntent(IdRes.rootLayout,
                CapabilityServiceLocator.getService().getMainActivityIntent(context));
    }

    /**
     * Same as buildExpandedViews but with a 4 dp corner radius and no previous button; it reuses
     * request codes 2 to 4 with the same tags, so both layouts resolve to the same PendingIntents.
     */
    private void buildCompactViews(Context context, Bitmap bitmap) {
        compactViews = new RemoteViews(context.getPackageName(), LayoutRes2.compactLayout);
        if (bitmap != null) {
            try {
                compactViews.setImageViewBitmap(IdRes.coverImage,
                        BitmapUtil.roundCorners(bitmap, DeviceUtils.dpToPx(4.0F, context)));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            compactViews.setImageViewResource(IdRes.coverImage, DrawableRes2.defaultCover);
        }

        String title = context.getString(StringRes2.appName) + "-";
        if (audioManager.getCurrentMultimedia() != null) {
            title = context.getString(StringRes2.appName) + "-" + audioManager.getCurrentMultimedia().getTitle();
        }
        compactViews.setTextViewText(IdRes.titleText, title);
        compactViews.setTextViewText(IdRes.artistText,
                audioManager.getPlaylistHeader() == null ? "" : audioManager.getPlaylistHeader().getName());

        if (CartoonAudioManager.getInstance().isPlaying()) {
            compactViews.setImageViewResource(IdRes.playPauseButton, DrawableRes2.playIcon);
        } else {
            compactViews.setImageViewResource(IdRes.playPauseButton, DrawableRes2.pauseIcon);
        }

        Intent intent = new Intent("action_button");
        intent.putExtra("intent_button_id_tag", 1);
        PendingIntent playPauseButton =
                PendingIntents.createBroadcastIntent(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactViews.setOnClickPendingIntent(IdRes.playPauseButton, playPauseButton);

        intent.putExtra("intent_button_id_tag", 2);
        PendingIntent nextButtonIntent =
                PendingIntents.createBroadcastIntent(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactViews.setOnClickPendingIntent(IdRes.nextButton, nextButtonIntent);

        intent.putExtra("intent_button_id_tag", 3);
        PendingIntent closeButtonIntent =
                PendingIntents.createBroadcastIntent(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactViews.setOnClickPendingIntent(IdRes.closeButton, closeButtonIntent);

        compactViews.setOnClickPendingIntent(IdRes.rootLayout,
                CapabilityServiceLocator.getService().getMainActivityIntent(context));
    }

    /**
     * Double-checked lazy creation under the class lock; the first call also triggers the EventBus
     * registration.
     */
    public static AudioNotificationManager getInstance() {
        if (instance == null) {
            synchronized (AudioNotificationManager.class) {
                if (instance == null) {
                    instance = new AudioNotificationManager();
                }
            }
        }

        return instance;
    }

    /**
     * The result is passed on whether or not the load succeeded; if no bitmap comes back,
     * showNotification draws the default cover.
     */
    private void loadCover(String url) {
        AppHolder.getInstance().getImageLoader().loadImage(url, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                showNotification(bitmap);
            }
        });
    }

    /**
     * Requires a current item, since getCover is called on it without a null check.
     */
    private void loadCurrentCover() {
        String url = audioManager.getCurrentMultimedia().getCover();
        String path = AppHolder.getInstance().getImageLoader().getCachePath(url);
        if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
            try {
                // A decode that throws falls back to a network load through loadCover; a null
                // result is shown with the default cover.
                showNotification(BitmapFactory.decodeFile(path));
            } catch (Exception e1) {
                loadCover(url);
            }
        } else {
            loadCover(url);
        }
    }

    /**
     * Does nothing while disabled. Both views are rebuilt before they are attached, so the posted
     * notification always matches the manager's current item and playlist.
     */
    private void showNotification(Bitmap bitmap) {
        if (enabled == false) {
            return;
        }

        final Context context = AppContextHolder.getAppContext();
        final Notification.Builder builder = NotificationHelper.createBuilder(context, false);
        buildCompactViews(context, bitmap);
        buildExpandedViews(context, bitmap);

        notification = builder.getNotification();
        notification.contentView = compactViews;
        notification.bigContentView = expandedViews;

        // Ongoing and no-clear keep the user from swiping it away; the foreground-service flag
        // marks it as belonging to the playback service.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR
                | Notification.FLAG_FOREGROUND_SERVICE;
        notification.icon = DrawableRes2.notificationIcon;

        // From Android O on, it is posted only if the builder gave it a channel id; on older
        // versions it is always posted under id 100.
        if (!DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.O)
                || !TextUtils.isEmpty(notification.getChannelId())) {
            notificationManager.notify(100, notification);
        }

        // The play service is started even when the notification was not posted by the check
        // above.
        CartoonAudioPlayService.startService(AppContextHolder.getAppContext());
    }

    /**
     * Broadcasts the cancel action and disables the manager before removing notification id 100,
     * so a later event will not show it again until setEnabled(true).
     */
    public void cancelNotification() {
        Intent intent = new Intent("action_cancel_notify");
        AppContextHolder.getAppContext().sendBroadcast(intent);
        enabled = false;
        try {
            notificationManager.cancel(100);
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Returns the last notification built by showNotification, or null if none has been built yet.
     */
    public Notification getNotification() {
        return notification;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reacts only to current-item changes, only while enabled, and never on Oppo or Vivo ROMs;
     * other event types are ignored.
     */
    public void onEventMainThread(TypedValue2 event) {
        if ((event.getType() == CartoonAudioManager.EventType.kChangeCurrentPlay) && enabled
                && !RomUtils.isOppo() && !RomUtils.isVivo()) {
            loadCurrentCover();
        }
    }
}
