/*
 * Shows and refreshes the ongoing playback notification for the current item of
 * AudioPlayListManager. The single instance registers on the default EventBus when created. When a
 * current-play change arrives while visible, it finds the item's cover in the image cache or loads
 * it. It then rebuilds the compact and expanded RemoteViews, posts the notification under id 100
 * and starts ProductAudioPlayService. Updates are dropped while visible is false, so
 * setVisible(true) must come before any refresh; cancel clears the flag and removes the
 * notification.
 */
package com.obvalia.daltenix.playlist.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.core.DrawableIds;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.image.ImageLoader2;
import app.notify.NotificationHelper;
import app.service.bridge.CapabilityServiceLocator;
import app.util.AppContextHolder;
import app.util.BitmapUtil;
import app.util.PendingIntents;
import app.util.TypedValue2;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;

import de.greenrobot.event.EventBus;

import java.io.File;

public class PlayNotificationManager {
    private final NotificationManager notificationManager;
    private RemoteViews compactViews;
    private RemoteViews bigViews;
    private static PlayNotificationManager instance = null;
    private final AudioPlayListManager playListManager;
    private Notification notification;
    /**
     * Gate for updateNotification; only setVisible and cancel change it.
     */
    private boolean visible = false;

    private PlayNotificationManager() {
        notificationManager = (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Registering here means events are delivered as soon as getInstance is first called.
        EventBus.getDefault().register(this);
        playListManager = AudioPlayListManager.getInstance();
    }

    public static PlayNotificationManager getInstance() {
        if (instance == null) {
            synchronized (PlayNotificationManager.class) {
                if (instance == null) {
                    instance = new PlayNotificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * The callback ignores succ and passes whatever bitmap arrives; a null bitmap shows the
     * default icon.
     */
    private void loadCover(String url) {
        AppHolder.getInstance().getImageLoader().load(url, new ImageLoader2.ImageLoadListener() {

            @Override
            public void onLoadComplete(boolean succ, Bitmap bitmap, String uri) {
                PlayNotificationManager.this.updateNotification(bitmap);
            }
        });
    }

    private void updateCoverFromCache() {
        // The current item must be non-null here, since its cover and title are read without a
        // check.
        String avatar = playListManager.getCurrentItem().getTinyCover();
        String bookCover = AppHolder.getInstance().getImageLoader().getCachePath(avatar);
        // An empty cache path or a missing file goes straight to loadCover; a file that fails to
        // decode makes BitmapFactory return null, which shows the default icon instead of
        // retrying.
        if (!TextUtils.isEmpty(bookCover) && (new File(bookCover)).exists()) {
            try {
                updateNotification(BitmapFactory.decodeFile(bookCover));
            } catch (Exception e) {
                loadCover(avatar);
            }

        } else {
            loadCover(avatar);
        }
    }

    /**
     * Builds the expanded layout: cover rounded to 10 dp, title, album title, play/pause icon and
     * four buttons.
     */
    private void buildBigView(Context context, Bitmap bitmap) {
        bigViews = new RemoteViews(context.getPackageName(), ResourceIdsSeven.notificationBig);

        if (bitmap != null) {
            try {
                // If rounding throws, the image view is left unset and the rest of the layout is
                // still filled.
                bigViews.setImageViewBitmap(ResourceIdsNine.coverImage, BitmapUtil.roundCorners(bitmap, DeviceUtils.dpToPx(10.0F, context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bigViews.setImageViewResource(ResourceIdsNine.coverImage, DrawableIds.notificationIcon);
        }
        String title = context.getString(ResourceIdsEight.playingPrefix) + "-" + playListManager.getCurrentItem().getTitle();
        bigViews.setTextViewText(ResourceIdsNine.titleText, title);
        String source = playListManager.getAlbumTitle();
        bigViews.setTextViewText(ResourceIdsNine.subtitleText, source);
        // A busy playlist manager selects the icon for active playback; otherwise the paused icon
        // is shown.
        if (AudioPlayListManager.getInstance().isBusy()) {
            bigViews.setImageViewResource(ResourceIdsNine.playPauseButton, DrawableIds.playingIcon);
        } else {
            bigViews.setImageViewResource(ResourceIdsNine.playPauseButton, DrawableIds.pausedIcon);
        }

        // One Intent is reused for every button and only the tag extra changes: 0 previous, 1
        // play/pause, 2 next, 3 close. Each needs its own request code because PendingIntents
        // differing only in extras are the same PendingIntent, and FLAG_UPDATE_CURRENT would
        // overwrite the earlier tag.
        Intent intent = new Intent("action_button");
        intent.putExtra("intent_button_id_tag", 0);
        PendingIntent value = PendingIntents.createBroadcastIntent(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(ResourceIdsNine.prevButton, value);

        intent.putExtra("intent_button_id_tag", 1);
        value = PendingIntents.createBroadcastIntent(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(ResourceIdsNine.playPauseButton, value);

        intent.putExtra("intent_button_id_tag", 2);
        value = PendingIntents.createBroadcastIntent(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(ResourceIdsNine.nextButton, value);

        intent.putExtra("intent_button_id_tag", 3);
        value = PendingIntents.createBroadcastIntent(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        bigViews.setOnClickPendingIntent(ResourceIdsNine.closeButton, value);

        // Taps elsewhere on the layout fire the intent supplied by the capability service.
        PendingIntent mainActivityIntent = CapabilityServiceLocator.getService().getMainActivityIntent(context);
        bigViews.setOnClickPendingIntent(ResourceIdsNine.rootView, mainActivityIntent);
    }

    /**
     * Mirrors the expanded layout with a 4 dp corner radius and no previous button.
     */
    private void buildCompactView(Context context, Bitmap bitmap) {
        compactViews = new RemoteViews(context.getPackageName(), ResourceIdsSeven.notificationCompact);

        if (bitmap != null) {
            try {
                compactViews.setImageViewBitmap(ResourceIdsNine.coverImage, BitmapUtil.roundCorners(bitmap, DeviceUtils.dpToPx(4.0F, context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            compactViews.setImageViewResource(ResourceIdsNine.coverImage, DrawableIds.notificationIcon);
        }
        String title = context.getString(ResourceIdsEight.playingPrefix) + "-" + playListManager.getCurrentItem().getTitle();
        compactViews.setTextViewText(ResourceIdsNine.titleText, title);
        String source = playListManager.getAlbumTitle();
        compactViews.setTextViewText(ResourceIdsNine.subtitleText, source);
        if (AudioPlayListManager.getInstance().isBusy()) {
            compactViews.setImageViewResource(ResourceIdsNine.playPauseButton, DrawableIds.playingIcon);
        } else {
            compactViews.setImageViewResource(ResourceIdsNine.playPauseButton, DrawableIds.pausedIcon);
        }


        // Request codes 2, 3 and 4 match the expanded view's codes for the same tags, so both
        // layouts share those PendingIntents; changing one mapping without the other would make
        // the shared PendingIntent carry the wrong tag.
        Intent intent = new Intent("action_button");
        intent.putExtra("intent_button_id_tag", 1);
        PendingIntent value = PendingIntents.createBroadcastIntent(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactViews.setOnClickPendingIntent(ResourceIdsNine.playPauseButton, value);

        intent.putExtra("intent_button_id_tag", 2);
        value = PendingIntents.createBroadcastIntent(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactViews.setOnClickPendingIntent(ResourceIdsNine.nextButton, value);

        intent.putExtra("intent_button_id_tag", 3);
        value = PendingIntents.createBroadcastIntent(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        compactViews.setOnClickPendingIntent(ResourceIdsNine.closeButton, value);

        PendingIntent mainActivityIntent = CapabilityServiceLocator.getService().getMainActivityIntent(context);
        compactViews.setOnClickPendingIntent(ResourceIdsNine.rootView, mainActivityIntent);
    }

    private void updateNotification(Bitmap bitmap) {
        if (!visible) {
            return;
        }
        Context context = AppContextHolder.getAppContext();
        // Each call builds a fresh notification and new RemoteViews; only the stored reference
        // survives from the previous one.
        Notification.Builder builder = NotificationHelper.createBuilder(context, false);

        buildCompactView(context, bitmap);
        buildBigView(context, bitmap);
        notification = builder.getNotification();
        notification.contentView = compactViews;
        notification.bigContentView = bigViews;
        // Ongoing and no-clear keep the user from swiping it away; the foreground-service flag
        // ties it to the service started below.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
        notification.icon = DrawableIds.notificationIcon;

        // On API 26 and above it is posted only when the builder gave it a channel id; the service
        // is started either way.
        if (!DeviceUtils.isApiLevelAtLeast(26) || !TextUtils.isEmpty(notification.getChannelId())) {
            notificationManager.notify(100, notification);
        }
        
        ProductAudioPlayService.start(AppContextHolder.getAppContext());
    }

    /**
     * Broadcasts "action_cancel_notify" first, then stops further updates and removes notification
     * id 100; a NullPointerException from cancel is swallowed.
     */
    public void cancel() {
        Intent intent = new Intent("action_cancel_notify");
        AppContextHolder.getAppContext().sendBroadcast(intent);
        visible = false;
        try {
            notificationManager.cancel(100);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Null until updateNotification first runs while visible.
     */
    public Notification getNotification() {
        return notification;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * EventBus calls this on the main thread; only kChangeCurrentPlay events while visible trigger
     * a refresh.
     */
    public void onEventMainThread(TypedValue2 value) {
        if (value.getType() == AudioPlayListManager.EventType.kChangeCurrentPlay && visible) {
            updateCoverFromCache();
        }
    }
}
