/*
 * Handles incoming push messages. Each JSON message addressed to the signed-in user may raise a
 * system notification and then, if it has a data object, goes to every registered listener.
 * Listeners are kept in a synchronized WeakHashMap keyed by caller objects. Removal takes two
 * steps: markForRemoval queues a key, and the queue is drained only when no dispatch is running.
 * This lets a listener unregister from inside onMessage. The notification icon, channel and target
 * activity come from setNotificationOptions.
 */
package app.push2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obvalia.account.AccountManager2;

import app.util.Logger2;
import app.util.PendingIntents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.notify.NotificationHelper;

public abstract class PushMessageDispatcher {
    /**
     * Because the keys are weak, an entry disappears once its key object is garbage-collected,
     * without any call to markForRemoval.
     */
    private static WeakHashMap<Object, PushMessageDispatcher.MessageListener> pendingMessages = new WeakHashMap();
    private static Map<Object, PushMessageDispatcher.MessageListener> synchronizedPending;
    private static ArrayList<Object> removalQueue;
    private static boolean dispatching;
    private static boolean notificationsEnabled;
    private static boolean appInForeground;
    private static int smallIcon;
    private static String channelId;
    private static Class notificationActivity;

    private static void removeDispatchedMessages() {
        // While dispatchMessage is iterating the map, removing from it would throw
        // ConcurrentModificationException. So queued keys wait until dispatch ends, and
        // dispatchMessage calls this method again at that point.
        if (!dispatching) {
            synchronized (synchronizedPending) {
                synchronized (removalQueue) {
                    Iterator iterator = removalQueue.iterator();

                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        // Keys that are no longer in the map are skipped; the queue is emptied
                        // either way.
                        if (synchronizedPending.containsKey(key)) {
                            synchronizedPending.remove(key);
                        }
                    }

                    removalQueue.clear();
                }
            }
        }
    }

    private static void showNotification(Context context, int type, JSONObject aps, JSONObject data, String route, String source, Long pid, long messageId, boolean supportThird) {
        // Types 2000 to 2999 are custom and never raise a notification here. For example, type
        // 2500 skips this step, while type 100 continues when both the alert body and the route
        // are non-empty.
        if (!isCustomType(type)) {
            NotificationPayload payload = new NotificationPayload(aps);
            if (!TextUtils.isEmpty(payload.alertBody)) {
                if (!TextUtils.isEmpty(route)) {
                    Intent intent = new Intent(context, notificationActivity);
                    intent.addFlags(67108864);
                    Bundle extras = new Bundle();
                    extras.putString("route", route);
                    extras.putString("report_source", source);
                    extras.putLong("report_pid", pid);
                    extras.putLong("message_id", messageId);
                    // A missing data object gives empty strings. An empty media string selects the
                    // plain notification below; otherwise media is passed to notifyWithIcon.
                    String callBackParam = data != null ? data.optString("call_back_param") : "";
                    String media = data != null ? data.optString("media") : "";
                    extras.putString("call_back_param", callBackParam);
                    intent.putExtras(extras);
                    // The route's hash code is used as the request code, so messages with the same
                    // route pass the same code.
                    PendingIntent contentIntent = PendingIntents.createActivityIntent(context, route.hashCode(), intent, 134217728);
                    if (contentIntent != null) {
                        if (shouldShowNotification(supportThird)) {
                            if (TextUtils.isEmpty(media)) {
                                NotificationHelper.notifyNormal(context, smallIcon, channelId, type, payload.alertBody, contentIntent, null, null, payload.hasSound(), true);
                            } else {
                                NotificationHelper.notifyWithIcon(context, media, smallIcon, channelId, type, payload.alertBody, contentIntent, null, null, payload.hasSound(), true);
                            }

                        }
                    }
                }
            }
        }
    }

    public static void onMessageReceived(Context context, String msgData, long messageId) {
        Logger2.info("msgData: " + msgData);

        try {
            JSONObject message = new JSONObject(msgData);
            long mid = message.optLong("mid");
            // A message whose mid differs from the current user id is logged and dropped before
            // any notification or dispatch; a missing mid reads as 0.
            if (mid != AccountManager2.getInstance().getUserId()) {
                Logger2.warn("不是我的消息，mid: " + mid + ", my mid: " + AccountManager2.getInstance().getUserId());
                return;
            }

            int type = message.optInt("type");
            String source = message.optString("source");
            long pid = message.optLong("pid");
            JSONObject data = message.optJSONObject("data");
            JSONObject aps = message.optJSONObject("aps");
            JSONObject marketingPop = message.optJSONObject("marketingpop");
            String route = message.optString("route");
            boolean supportThird = message.optBoolean("support_third");
            // The notification step always runs first, and a message without a data object stops
            // after it.
            showNotification(context, type, aps, data, route, source, pid, messageId, supportThird);
            if (data != null) {
                // For custom types, the marketingpop object and the support_third flag are copied
                // into data so that listeners receive them. A JSONException from put is caught
                // below, together with parse errors.
                if (isCustomType(type) && marketingPop != null) {
                    data.put("notify_info", marketingPop);
                    data.put("support_third", supportThird);
                }

                dispatchMessage(type, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static boolean isCustomType(int type) {
        return type >= 2000 && type < 3000;
    }

    private static void dispatchMessage(int type, JSONObject data) {
        dispatching = true;
        // Listeners run on the caller's thread while the map lock is held, so a register call from
        // another thread waits until dispatch ends.
        synchronized (synchronizedPending) {
            Iterator iterator = synchronizedPending.values().iterator();

            while (iterator.hasNext()) {
                PushMessageDispatcher.MessageListener listener = (PushMessageDispatcher.MessageListener)iterator.next();
                if (listener != null) {
                    listener.onMessage(type, data);
                }
            }
        }

        // The flag is cleared after the loop, and then the removals that listeners queued during
        // dispatch are applied.
        dispatching = false;
        removeDispatchedMessages();
    }

    public static void register(Object key, PushMessageDispatcher.MessageListener listener) {
        synchronized (synchronizedPending) {
            // A key that is already registered keeps its first listener; registering it again with
            // a new listener does nothing.
            if (!synchronizedPending.containsKey(key)) {
                synchronizedPending.put(key, listener);
            }
        }
    }

    /**
     * What a shown notification carries: its small icon, the title it shows and the activity its
     * tap opens with the message's route.
     */
    public static void setNotificationOptions(int icon, String title, Class activity) {
        smallIcon = icon;
        // The title argument is stored as channelId and passed to NotificationHelper in the
        // channel position.
        channelId = title;
        notificationActivity = activity;
    }

    public static void setNotificationsEnabled(boolean enabled) {
        notificationsEnabled = enabled;
    }

    /**
     * When notifications are disabled, nothing is shown. Otherwise a message flagged support_third
     * is shown only while appInForeground is false, and any other message is shown.
     */
    private static boolean shouldShowNotification(boolean supportThird) {
        if (!notificationsEnabled) {
            return false;
        } else {
            return !supportThird || !appInForeground;
        }
    }

    /**
     * This may be called from inside onMessage: the key is queued and removed once the current
     * dispatch finishes, while outside a dispatch it is removed at once.
     */
    public static void markForRemoval(Object key) {
        synchronized (removalQueue) {
            removalQueue.add(key);
        }
        removeDispatchedMessages();
    }

    static {
        // This block runs after the pendingMessages initializer above, so the wrapper gets a
        // non-null map, and both fields refer to the same entries.
        synchronizedPending = Collections.synchronizedMap(pendingMessages);
        removalQueue = new ArrayList();
        dispatching = false;
        notificationsEnabled = true;
        appInForeground = false;
    }

    public interface MessageListener {
        void onMessage(int type, JSONObject data);
    }
}
