/*
 * Handles push-service broadcasts that arrive either at the manifest receiver (onReceive) or at
 * the local receiver registered by init, and sends both into handleIntent. handleIntent drops
 * repeats by their "aid" extra, updates the static connected flag and posts
 * kPushConnectStateChange on EventBus. It then routes by action: client-ID intents go to
 * PushBinder.setClientId, heartbeats to checkBind, and push intents to dealMsg. dealMsg drops
 * repeated message IDs and passes the UTF-8 text of data type 2 to PushMessageDispatcher. All
 * state is static, so every instance shares it.
 */
package com.alvevel.reading.overseas.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.push2.PushMessageDispatcher;

import cn.weldalor.push.client.PushManager;

import com.alvevel.reading.overseas.app.application.AppController;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;
import app.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;

public class PushReceiver extends BroadcastReceiver {

    public enum EventType {
        kPushConnectStateChange,
    }

    /**
     * Because both receivers call handleIntent, an action delivered along both paths is processed
     * only once.
     */
    private static final HashSet<Long> sHandledActionIDs = new HashSet<>();
    private static final HashSet<Long> sHandledMsgIDs = new HashSet<>();
    private static boolean sIsPushConnected;
    private static final BroadcastReceiver sDynamicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.info("DynamicReceiver action: " + intent.getAction());
            handleDynamicIntent(intent);
        }
    };

    static void handleDynamicIntent(Intent intent) {
        handleIntent(intent);
    }

    private static void dealMsg(long msgId, int dataType, byte[] data) {
        Logger2.info("msgId: " + msgId + ", dataType: " + dataType);
        // The ID is recorded before the type check, so a repeat of a non-text message also stops
        // here.
        if (!sHandledMsgIDs.add(msgId)) {
            return;
        }
        // only data type 2 carries a text payload
        if (dataType != 2) {
            return;
        }
        String text = null;
        try {
            text = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (text == null) {
            return;
        }
        PushMessageDispatcher.onMessageReceived(AppController.instance().getApplication(), text, msgId);
    }

    private static void handleIntent(Intent intent) {
        String action = intent.getAction();
        long actionId = intent.getLongExtra("aid", 0);
        // Intents without an "aid" extra all read 0, so after the first of them, later ones stop
        // here.
        if (!sHandledActionIDs.add(actionId)) {
            return;
        }
        // Client-ID, heartbeat and push actions mark the connection up, and a broken action marks
        // it down; other actions leave the flag unchanged.
        if (PushManager.getActionClientId().equals(action)
                || PushManager.getActionHeartbeat().equals(action)
                || PushManager.getActionPush().equals(action)) {
            Logger2.info("sIsPushConnected = true");
            sIsPushConnected = true;
        }
        if (PushManager.getActionBroken().equals(action)) {
            Logger2.info("sIsPushConnected = false");
            sIsPushConnected = false;
        }
        // The event is posted for every non-duplicate action, even when the flag did not change,
        // so subscribers should read isPushConnected.
        TypedValue2 event = new TypedValue2(EventType.kPushConnectStateChange);
        EventBus.getDefault().post(event);
        Logger2.info("action: " + action + ", actionId: " + actionId + ", isPushConnected: " + sIsPushConnected);
        if (PushManager.getActionClientId().equals(action)) {
            String clientId = intent.getStringExtra("client_id");
            PushBinder.instance().setClientId(clientId);
        } else if (PushManager.getActionHeartbeat().equals(action)) {
            PushBinder.instance().checkBind();
        } else if (PushManager.getActionPush().equals(action)) {
            long msgId = intent.getLongExtra("msg_id", 0);
            int dataType = intent.getIntExtra("dt", 0);
            byte[] data = intent.getByteArrayExtra("data");
            dealMsg(msgId, dataType, data);
        }
    }

    public static void init(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PushManager.getActionClientId());
        filter.addAction(PushManager.getActionPush());
        filter.addAction(PushManager.getActionBroken());
        filter.addAction(PushManager.getActionHeartbeat());
        // The receiver is registered with the local broadcast manager of PushManager.sApp, so it
        // only gets broadcasts sent through that manager.
        LocalBroadcastManager.getInstance(PushManager.sApp).registerReceiver(sDynamicReceiver, filter);
    }

    public static boolean isPushConnected() {
        return sIsPushConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.info("StaticReceiver action: " + intent.getAction());
        handleIntent(intent);
    }
}
