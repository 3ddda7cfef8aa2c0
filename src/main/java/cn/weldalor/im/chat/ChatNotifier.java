/*
 * Singleton that routes an incoming chat message by its type. Notice types are copied as kNotice,
 * passed to MessageFilter and, for pushes with an alert, shown as a system notification.
 * Followed-podcast messages set a preference flag and update the matching notice conversation,
 * counting unread only for pushes. Badge, coupon and course-level messages from a push go to the
 * items listed under their type in pendingByType. Whether a notification shows depends on the
 * enabled and muted flags, via shouldNotify.
 */
package cn.weldalor.im.chat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.notify.NotificationHelper;
import app.util.PendingIntents;

import appinfo.AppSource;

import filter.MessageFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息通知
 */
public class ChatNotifier {

    private boolean enabled = true;
    private boolean muted = false;
    /**
     * volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static ChatNotifier instance;
    /**
     * Keyed by the autoboxed int value of a ChatMessageType; each value is a List.
     */
    private Map pendingByType = new HashMap();

    private ChatNotifier() {
    }

    public static ChatNotifier getInstance() {
        if (instance == null) {
            synchronized (ChatNotifier.class) {
                if (instance == null) {
                    instance = new ChatNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * A type with no list gives size 0, so nothing is called.
     */
    private void notifyListeners(ChatMessage message) {
        int key = message.getMessageType().value();
        List list = (List) pendingByType.get(key);
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            Object item = list.get(i);
            android.support.v4.media.session.b_2.a(item);
        }
    }

    /**
     * With a route, the intent carries the route and callback in a bundle with CLEAR_TOP, and uses
     * request code 0, so every routed notification shares one PendingIntent whose extras
     * FLAG_UPDATE_CURRENT replaces. Without a route, it uses NEW_TASK and ActivityType 2, and
     * newMessageId is the request code. Any exception is printed and swallowed.
     */
    private void showNotification(Context context, Class activityClass, int orderedBC, String packageName,
                                  int newMessageId, ChatMessage currentMessage, String mentionMe, String callBackParam) {
        try {
            PendingIntent contentIntent;
            if (!TextUtils.isEmpty(currentMessage.getRoute())) {
                Intent appIntent = new Intent(context, activityClass);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("route", currentMessage.getRoute());
                bundle.putString("call_back_param", callBackParam);
                appIntent.putExtras(bundle);
                contentIntent = PendingIntents.createActivityIntent(context, 0, appIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                Intent appIntent = new Intent(context, activityClass);
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appIntent.putExtra("ActivityType", 2);

                appIntent.putExtra("call_back_param", callBackParam);
                contentIntent = PendingIntents.createActivityIntent(context,
                        newMessageId, appIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationHelper.notifyNormal(context, orderedBC, packageName, newMessageId, mentionMe,
                    contentIntent, packageName, mentionMe, currentMessage.hasSound(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disabled always blocks; muted blocks only in the background, so enabled, muted and in the
     * foreground returns true.
     */
    private boolean shouldNotify(boolean isAppInBackground) {
        if (!enabled) {
            return false;
        }
        if (isAppInBackground && muted) {
            return false;
        }
        return true;
    }

    public void handleMessage(Context context, Class activityClass, boolean isAppInBackground, int notificationId, String mentionMe, ChatManager manager, final ChatMessage currentMessage, boolean isFromPush) {
        // Set only in the followed-podcast branch, so that branch alone updates a conversation
        // below.
        ChatItem chatItemTelegram = null;
        ChatMessage message = currentMessage;
        if (MessageFilter.getInstance().isNoticeType(currentMessage.getMessageType())) {
            // The copy changes the chat type to kNotice and leaves currentMessage untouched.
            message = new ChatMessage(ChatType.kNotice).copyFrom(message);
            MessageFilter.getInstance().onMessage(message, isFromPush);
            if (isFromPush && !TextUtils.isEmpty(message.getAlert()) && shouldNotify(isAppInBackground)) {
                // The fixed -10002 is passed as the message id, so it also becomes the request
                // code of a route-less PendingIntent.
                showNotification(context, activityClass, notificationId, mentionMe, -10002,
                        message, message.getAlert(), message.getCallBackParam());
            }
        } else if (currentMessage.getMessageType() == ChatMessageType.kFollowedPodcastMessage) {
            new AppSource(context).getPreferences().edit().putBoolean("has_concerned_moments", true).apply();
            // A kNotice-typed copy is used so the lookup finds the notice conversation rather than
            // the sender's chat.
            chatItemTelegram = manager.findChatInfo(new ChatMessage(ChatType.kNotice).copyFrom(currentMessage));
        } else if (currentMessage.getMessageType() == ChatMessageType.kBadgeGainMessage ||
                currentMessage.getMessageType() == ChatMessageType.kCouponGainMessage ||
                currentMessage.getMessageType() == ChatMessageType.kOfficialCourseLevelUpdate) {
            if (isFromPush) {
                notifyListeners(currentMessage);
            }
        }

        if (chatItemTelegram != null) {
            // In the podcast branch, message is still currentMessage. increaseUnread counts only
            // pushed messages.
            chatItemTelegram.updateFrom(context, message);
            if (isFromPush) {
                chatItemTelegram.increaseUnread();
            }
        }
    }

    /**
     * 设置是否通知
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
