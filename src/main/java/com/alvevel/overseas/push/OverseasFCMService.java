/*
 * Receives Firebase Cloud Messaging messages and turns them into FcmMsgData for FcmPushHelper.
 * onMessageReceived shows a notification for each message. handleIntent, after the base handling,
 * sends the receipt callback when the message carries a non-empty data field.
 */
package com.alvevel.overseas.push;

import android.content.Intent;
import android.text.TextUtils;

import com.alvevel.overseas.push.model.FcmMsgData;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class OverseasFCMService extends FirebaseMessagingService {

    /**
     * Copies data and route only when they are present and non-empty, and title and body only when
     * the message has a notification block. The message id is always set and may be null.
     */
    private FcmMsgData toFcmMsgData(RemoteMessage remoteMessage) {

        FcmMsgData fcmMsgData = new FcmMsgData();

        Map<String, String> msgMap = remoteMessage.getData();

        if (msgMap != null && msgMap.size() > 0) {

            String dataStr = msgMap.get("data");
            if (!TextUtils.isEmpty(dataStr)) {
                fcmMsgData.setData(dataStr);
            }

            String route = msgMap.get("route");

            if (!TextUtils.isEmpty(route)) {
                fcmMsgData.setRoute(route);
            }

        }


        if (remoteMessage.getNotification() != null) {

            fcmMsgData.setTitle(remoteMessage.getNotification().getTitle());
            fcmMsgData.setBody(remoteMessage.getNotification().getBody());
        }

        fcmMsgData.setMessageId(remoteMessage.getMessageId());


        return fcmMsgData;
    }

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        return super.getStartCommandIntent(intent);
    }

    /**
     * Builds a second RemoteMessage from the raw extras so the receipt callback can be sent from
     * the same intent the base class has already handled.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        RemoteMessage remoteMessage = new RemoteMessage(intent.getExtras());

        FcmMsgData fcmMsgData = toFcmMsgData(remoteMessage);

        if (!TextUtils.isEmpty(fcmMsgData.getData())) {
            FcmPushHelper.reportPushCallback(fcmMsgData.getData());
        }
    }

    @Override
    public boolean handleIntentOnMainThread(Intent intent) {
        return super.handleIntentOnMainThread(intent);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Every received message is handed to showNotification, which exits early when no PushConfig
     * is set.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        FcmMsgData fcmMsgData = toFcmMsgData(remoteMessage);

        FcmPushHelper.showNotification(fcmMsgData);


    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    /**
     * The new token is not stored here. Storing and binding happen through
     * FcmPushHelper.fetchToken.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }
}
