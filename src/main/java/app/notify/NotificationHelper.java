/*
 * Creates notification channels and builds and posts notifications, optionally with a large icon
 * fetched from a URL. On API 26 and later, createChannels must run first, because it fills the two
 * static channel ids that createBuilder chooses between using the high-priority flag; until then
 * both ids are empty. Each notify entry point funnels into notify2, which builds through
 * buildNotification and posts with NotificationManager under the caller's id. notifyWithImageUrl
 * loads the image asynchronously and posts from the resource callback, falling back to no large
 * icon when loading fails.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.DeviceUtils;
import app.util.Logger2;
import app.util.MiscUtils;
import app.util.PrefsHolder;

import cn.cydevex.webview.ResourceManager;


import app.ids.StringIds;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * static helper class for notifcation UI
 */
@SuppressWarnings("deprecation")
public abstract class NotificationHelper {
    /**
     * Static channel ids read by createBuilder on API 26 and later; they stay empty until
     * createChannels has run and are shared by every caller in the process.
     */
    private static String lowChannelId = "";
    private static String highChannelId = "";

    /**
     * Detection succeeds if the ROM version property is non-empty or the upper-cased manufacturer
     * equals a fixed string; a failed property read returns null, which TextUtils.isEmpty counts
     * as empty, leaving only the manufacturer check.
     */
    private static boolean isOppoRom() {
        String oppoDeviateManu = Build.MANUFACTURER.toUpperCase();

        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            return true;
        }

        return oppoDeviateManu.equals("OPPO");
    }

    /**
     * On API levels below 26 this does nothing and the ids stay empty, which is harmless there
     * because createBuilder then ignores them.
     */
    public static void createChannels(Context ctx, String appLogo, String appTitle) {
        if (DeviceUtils.isSdkAtLeast(26)) {
            // Ids are derived from appLogo: for appLogo "news" the low id becomes "d.news.d" and
            // the high id "h.news.h".
            lowChannelId = "d." + appLogo + ".d";
            highChannelId = "h." + appLogo + ".h";

            // For one specific package on that ROM, fixed ids replace the derived ones and four
            // channels are registered; the interact and operate channels never become lowChannelId
            // or highChannelId, so createBuilder never selects them.
            if (isOppoRom()
                    && ctx.getPackageName().equals("com.alvevel.reading")) {
                lowChannelId = "chat_msg_chan";
                highChannelId = "pmsg_app_notice";

                NotificationChannel chatChan =
                        ChannelFactory.create(
                                lowChannelId, ctx.getString(StringIds.chatChannelName), NotificationManager.IMPORTANCE_LOW);
                NotificationChannel interactChan =
                        ChannelFactory.create(
                                "pmsg_interact",
                                ctx.getString(StringIds.interactChannelName),
                                NotificationManager.IMPORTANCE_LOW);
                NotificationChannel sysNotiChan =
                        ChannelFactory.create(
                                highChannelId, ctx.getString(StringIds.noticeChannelName), NotificationManager.IMPORTANCE_DEFAULT);
                NotificationChannel operatorChan =
                        ChannelFactory.create(
                                "pmsg_operate", ctx.getString(StringIds.operateChannelName), NotificationManager.IMPORTANCE_MIN);
                // Lights and badges are turned off and a localized description is set on all four
                // channels before registration, because a channel's settings are given when it is
                // created.
                chatChan.enableLights(false);
                chatChan.setShowBadge(false);
                chatChan.setDescription(ctx.getString(StringIds.chatChannelDescription));
                sysNotiChan.enableLights(false);
                sysNotiChan.setShowBadge(false);
                sysNotiChan.setDescription(ctx.getString(StringIds.noticeChannelDescription));
                operatorChan.enableLights(false);
                operatorChan.setShowBadge(false);
                operatorChan.setDescription(ctx.getString(StringIds.operateChannelDescription));
                interactChan.enableLights(false);
                interactChan.setShowBadge(false);
                interactChan.setDescription(ctx.getString(StringIds.interactChannelDescription));
                // The application context is used so the system service lookup does not depend on
                // the caller's context.
                NotificationManager notificationManager = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(chatChan);
                notificationManager.createNotificationChannel(sysNotiChan);
                notificationManager.createNotificationChannel(operatorChan);
                notificationManager.createNotificationChannel(interactChan);

            } else {
                // Default path: two channels named from appTitle plus a suffix, the low one at
                // IMPORTANCE_LOW and the high one at IMPORTANCE_HIGH, each with lights and badges
                // off.
                NotificationChannel lowChan =
                        ChannelFactory.create(
                                lowChannelId, appTitle + "低级", NotificationManager.IMPORTANCE_LOW);
                NotificationChannel highChan =
                        ChannelFactory.create(
                                highChannelId, appTitle + "高级", NotificationManager.IMPORTANCE_HIGH);
                lowChan.enableLights(false);
                lowChan.setShowBadge(false);
                highChan.enableLights(false);
                highChan.setShowBadge(false);

                NotificationManager notificationManager = (NotificationManager) ctx.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(lowChan);
                notificationManager.createNotificationChannel(highChan);
            }
        }
    }

    /**
     * Builds but does not post: the channel is chosen in createBuilder from isHiPri, and the
     * sound, vibration, light and priority settings are then written directly to the legacy
     * Notification fields.
     */
    public static Notification buildNotification(Context context, int smallIcon,
                                                 Bitmap bitmap, String title, String text,
                                                 PendingIntent contentIntent, String channelId,
                                                 String tickerText, boolean showVib,
                                                 boolean showSoundAtNight, boolean isHiPri) {
        Notification n;
        if (!TextUtils.isEmpty(channelId)) {
            title = channelId;
        }
        // An empty ticker falls back to the body text, so the ticker is empty only when text is
        // empty as well.
        if (TextUtils.isEmpty(tickerText)) {
            tickerText = text;
        }
        // On API 26 and later this depends on createChannels having already set the channel ids.
        Notification.Builder bd = NotificationHelper.createBuilder(context, isHiPri);
        bd.setContentTitle(title);
        bd.setContentText(text);
        bd.setContentIntent(contentIntent);
        bd.setSmallIcon(smallIcon);

        if (bitmap != null) {
            bd.setLargeIcon(bitmap);
        }

        bd.setTicker(tickerText);
        bd.setWhen(System.currentTimeMillis());

        // setShowWhen exists only from API 17, hence the guard.
        if (DeviceUtils.isSdkAtLeast(17)) {
            bd.setShowWhen(true);
        }

        // getNotification is the deprecated build call, which is why the class suppresses
        // deprecation warnings.
        n = bd.getNotification();

        // At night, unless showSoundAtNight is set, all defaults are cleared so there is no
        // default sound or vibration; otherwise the stored vibrate preference (true when never
        // written) toggles DEFAULT_VIBRATE, and showVib adds DEFAULT_SOUND.
        if (!showSoundAtNight && MiscUtils.isNightTime()) {
            n.defaults = 0;
        } else {
            if (new PrefsHolder(context).getPrefs().getBoolean("vibrate_settings", true)) {
                n.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                n.defaults &= ~Notification.DEFAULT_VIBRATE;
            }

            if (showVib) {
                n.defaults |= Notification.DEFAULT_SOUND;
            }
        }
        // The flags are assigned rather than OR-ed, so any flags the builder set are replaced by
        // show-lights plus auto-cancel, which removes the notification when it is tapped.
        n.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        // Green LED blinking 500 ms on and 1000 ms off; on API 26 and later the channel's light
        // setting governs instead.
        n.ledARGB = Color.GREEN;
        n.ledOnMS = 500;
        n.ledOffMS = 1000;

        // Before API 26 there are no channels, so high priority is carried by the legacy priority
        // field instead.
        if (!DeviceUtils.isSdkAtLeast(26)) {
            try {
                if (isHiPri) {
                    n.priority = 4;
                }
            } catch (NoSuchFieldError e) {
            }
        }
        return n;
    }

    /**
     * On API 26 and later the builder is bound to the high or low channel id; below that, the
     * channel-less constructor is used and the ids are ignored.
     */
    public static Notification.Builder createBuilder(Context context, boolean isHiPri) {
        if (DeviceUtils.isSdkAtLeast(26)) {
            if (isHiPri) {
                return ChannelNotificationBuilders.createBuilder(context, highChannelId);
            } else {
                return ChannelNotificationBuilders.createBuilder(context, lowChannelId);
            }
        }

        return new Notification.Builder(context);
    }

    /**
     * Runs the getprop command and returns the first line of its output, or null if the command
     * cannot be started; readLine also returns null when the output is empty. The finally block
     * closes the reader and destroys the process on every path.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Logger2.error("Unable to read sysprop " + propName);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger2.error("Exception while closing InputStream");
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * Builds and posts in one step; posting again with the same notifyId replaces the earlier
     * notification rather than adding a second one.
     */
    public static void notify2(@NonNull Context context, int icon,
                               @Nullable Bitmap largeIcon, @Nullable String title, int notifyId,
                               @Nullable String text,
                               @Nullable PendingIntent contentIntent, @Nullable String channelId,
                               @Nullable String tickerText, boolean showVib, boolean showSoundAtNight, boolean isHiPri) {
        Notification n = NotificationHelper.buildNotification(context,
                icon, largeIcon, title, text, contentIntent, channelId, tickerText, showVib,
                showSoundAtNight, isHiPri);

        Context appContext = context.getApplicationContext();
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notifyId, n);
    }

    /**
     * Delegates with showSoundAtNight false, so at night notifications from this path get no
     * default sound or vibration.
     */
    public static void notifyNormal(@NonNull Context context, int icon, @Nullable String title, int notifyId,
                                    @Nullable String text,
                                    @Nullable PendingIntent contentIntent, @Nullable String channelId,
                                    @Nullable String tickerText, boolean showVib, boolean isHiPri) {
        notifyHigh(
                context,
                icon,
                title,
                notifyId,
                text,
                contentIntent,
                channelId,
                tickerText,
                showVib, false,
                isHiPri);
    }

    /**
     * Posts without a large icon.
     */
    public static void notifyHigh(@NonNull Context context, int icon, @Nullable String title, int notifyId,
                                  @Nullable String text,
                                  @Nullable PendingIntent contentIntent, @Nullable String channelId,
                                  @Nullable String tickerText, boolean showVib, boolean showSoundAtNight, boolean isHiPri) {

        notify2(context,
                icon, null, title, notifyId, text, contentIntent, channelId, tickerText, showVib,
                showSoundAtNight, isHiPri);
    }

    /**
     * Same as notifyWithImageUrl with showSoundAtNight false.
     */
    public static void notifyWithIcon(Context context, String iconUrl,final int smallIcon,
                                      final String title, final int notificationId,
                                      final String text,
                                      final PendingIntent intent, final String channelId,
                                      final String tickerText, final boolean vibrate,
                                      final boolean isHiPri) {
       notifyWithImageUrl(context,iconUrl,smallIcon,title,notificationId,text,intent,channelId,tickerText,vibrate,false,isHiPri);
    }

    /**
     * When a URL is given, posting happens in the resource callback, so it can occur after this
     * method returns. Each callback path ends in one notify2 call with the same id, and the
     * decoded bitmap becomes the large icon only when decoding succeeds.
     */
    public static void notifyWithImageUrl(final Context context, String iconUrl, final int smallIcon,
                                      final String title, final int notificationId,
                                      final String text,
                                      final PendingIntent intent, final String channelId,
                                      final String tickerText, final boolean vibrate,
                                          final boolean showSoundAtNight,
                                      final boolean isHiPri) {
        // An empty or null URL skips loading and posts immediately without a large icon.
        if (!TextUtils.isEmpty(iconUrl)) {
            ResourceManager.getInstance().requestResource(iconUrl,
                    new ResourceManager.ResourceListener() {
                @Override
                public void onFailure(String url, int code, String msg) {

                    // A failed load still posts the notification, just without the large icon.
                    NotificationHelper.notify2(context, smallIcon,
                            null, title, notificationId, text, intent, channelId, tickerText,
                            vibrate, showSoundAtNight,isHiPri);
                }

                @Override
                public void onLoaded(boolean cached, String url, String path) {
                    if (!TextUtils.isEmpty(path)) {
                        if (path.startsWith("file://")) {
                            path = path.substring(7);
                        }

                        // decodeFile returns null for a missing or undecodable file, and that case
                        // also falls back to no large icon.
                        Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
                        if (bitmap != null) {
                            Logger2.debug( "load bitmap success");
                            NotificationHelper.notify2(context, smallIcon,
                                    bitmap, title, notificationId, text, intent, channelId, tickerText,
                                    vibrate, showSoundAtNight,isHiPri);
                        } else {
                            Logger2.debug( "load bitmap error");
                            NotificationHelper.notify2(context, smallIcon,
                                    null, title, notificationId, text, intent, channelId, tickerText,
                                    vibrate, showSoundAtNight,isHiPri);
                        }
                    } else {
                        // A load that reports an empty path is handled like a failure.
                        NotificationHelper.notify2(context, smallIcon,
                                null, title, notificationId, text, intent, channelId, tickerText,
                                vibrate, showSoundAtNight,isHiPri);
                    }
                }
            });
        } else {
            NotificationHelper.notify2(context, smallIcon,
                    null, title, notificationId, text, intent, channelId, tickerText, vibrate,
                    showSoundAtNight,isHiPri);
        }
    }
}
