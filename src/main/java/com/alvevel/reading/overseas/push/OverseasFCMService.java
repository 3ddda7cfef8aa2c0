/*
 * Turns every incoming FCM message into an FcmMsgData and passes it to
 * PushManager.showNotification, so each message, data-only or not, ends up as a local
 * notification. A refreshed token is only logged.
 */
package com.alvevel.reading.overseas.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alvevel.reading.overseas.push.model.FcmMsgData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import app.util.Logger2;

import java.util.Map;

public class OverseasFCMService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);

        FcmMsgData msgData = new FcmMsgData();

        Map<String, String> data = message.getData();
        // Only non-empty "data" and "route" entries are copied; missing keys leave those
        // FcmMsgData fields unset.
        if (data != null && data.size() > 0) {
            String dataValue = data.get("data");
            if (!TextUtils.isEmpty(dataValue)) {
                msgData.setData(dataValue);
            }
            String routeValue = data.get("route");
            if (!TextUtils.isEmpty(routeValue)) {
                msgData.setRoute(routeValue);
            }

            Logger2.info("Message remoteMessage data: " + message.getData());
        }

        // Title and body come only from the notification block, so a data-only message is still
        // shown, just without them.
        if (message.getNotification() != null) {
            msgData.setTitle(message.getNotification().getTitle());
            msgData.setBody(message.getNotification().getBody());
        }
        msgData.setMessageId(message.getMessageId());
        Logger2.info("Message Notification Body: " + msgData.toString());

        PushManager.showNotification(msgData);
    }

    @Override
    public void onMessageSent(@NonNull String message) {
        super.onMessageSent(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token is not stored or bound here; PushManager.fetchFcmToken saves and binds the
        // token it fetches.
        Logger2.info("onNewToken: " + token);
    }
}
