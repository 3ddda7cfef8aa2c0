/*
 * Stand-in for Firebase Cloud Messaging's service base class. It hands each intent it is started
 * with to the subclass as the real service does: a new token, deleted messages, a sent message, or
 * else a received message built from the intent's extras.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent work = getStartCommandIntent(intent);
        if (work != null && !handleIntentOnMainThread(work)) {
            handleIntent(work);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected Intent getStartCommandIntent(Intent intent) {
        return intent;
    }

    public boolean handleIntentOnMainThread(Intent intent) {
        return false;
    }

    public void handleIntent(Intent intent) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
            return;
        }
        String type = intent.getStringExtra("message_type");
        if ("deleted_messages".equals(type)) {
            onDeletedMessages();
        } else if ("send_event".equals(type)) {
            onMessageSent(intent.getStringExtra("google.message_id"));
        } else if ("send_error".equals(type)) {
            onSendError(intent.getStringExtra("google.message_id"), new Exception(intent.getStringExtra("error")));
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    public void onNewToken(String token) {
    }
}
