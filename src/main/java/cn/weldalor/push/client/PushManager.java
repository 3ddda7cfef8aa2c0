/*
 * Singleton that binds the app to PushService and forwards start, stop, send and foreground
 * requests to it over the PushCommand binder interface. init must run first: it stores app
 * settings, derives broadcast action names and a log tag from the package name, opens the "push"
 * preferences and starts the service when the saved status allows. start binds the service, and
 * onServiceConnected then calls start on the remote side and replays any stored foreground
 * notification; stop records the off status and unbinds. It also keeps a map from message id to
 * callback parameter for later lookup.
 */
package cn.weldalor.push.client;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.LongSparseArray;

import push.FileLogger;

import cn.weldalor.push.interfaces.PushCommand;
import cn.weldalor.push.interfaces.TalkParcelable;
import cn.weldalor.push.service.PushService;

import org.json.JSONObject;

import pushproto.Push;

public enum PushManager implements ServiceConnection {

    INSTANCE;

    public static final String kActionSuffixStart = ".push.start";
    public static final String kActionSuffixStop = ".push.stop";
    public static final String kActionSuffixHeartbeat = ".push.heartbeat";
    public static final String kActionSuffixClientId = ".push.client_id";
    public static final String kActionSuffixBroken = ".push.broken";
    public static final String kActionSuffixPush = ".push.push";

    // 应用id
    public static String sAppId;

    // 应用版本名
    public static String sAppVer;

    // 日志标签
    public static String sLogTag;

    public static boolean sLogToFile;

    public static final int kDataTypeNotifyMessage = 2;

    public static Application sApp;

    /**
     * Built by init as package name plus suffix, for example a.b.reader.push.start; null before
     * init.
     */
    private static String sActionStart;
    private static String sActionStop;
    private static String sActionClientId;
    private static String sActionBroken;
    private static String sActionHeartbeat;
    private static String sActionPush;


    /***********************parse callbackParam**********************/
    public static final String PARAM_ACTION_TD = "aid";
    public static final String PARAM_MSG_ID = "msg_id";
    public static final String PARAM_CLIENT_ID = "client_id";
    public static final String PARAM_DATA_TYPE = "dt";
    public static final String PARAM_DATA = "data";
    @SuppressLint("NewApi")
    private static LongSparseArray<String> sCallbackParamMapping = new LongSparseArray<>();

    @SuppressLint("NewApi")
    public static String findCallbackParamByMsgId(long msgId) {
        // Returns an empty string for an unknown id.
        return sCallbackParamMapping.get(msgId, "");
    }

    public static String getActionBroken() {
        return sActionBroken;
    }

    public static String getActionClientId() {
        return sActionClientId;
    }

    public static String getActionHeartbeat() {
        return sActionHeartbeat;
    }

    private static long sActionId;

    public static long getActionId() {
        // Yields a strictly increasing id no lower than the current time in ms. Two calls within
        // the same millisecond at 5000 give 5000 and 5001.
        sActionId = Math.max(sActionId + 1, System.currentTimeMillis());
        return sActionId;
    }

    public static String getActionPush() {
        return sActionPush;
    }

    public static String getActionStart() {
        return sActionStart;
    }

    public static String getActionStop() {
        return sActionStop;
    }


    private static int sNotifyId;
    private static Notification sNotification;

    public static final String SP_FILE = "push";
    private static SharedPreferences sSp;

    public static final String SP_KEY_STATUS = "status";

    public static boolean getStatusFromSp() {
        // Before init there are no preferences, so this reports false. After init, a missing key
        // reads as true, so push starts by default.
        if (sSp == null) {
            return false;
        } else {
            return sSp.getBoolean(SP_KEY_STATUS, true);
        }
    }

    public static void init(Application app, String appId, String appVer, String routeUrl, String installIdUrl) {
        sApp = app;
        sAppId = appId;
        sAppVer = appVer;
        sRouteUrl = routeUrl;
        // Guarantees a trailing slash; for example, base becomes base/.
        if (!installIdUrl.endsWith("/")) {
            installIdUrl += "/";
        }
        sInstallIdUrl = installIdUrl;

        String packageName = sApp.getPackageName();
        int pos = packageName.lastIndexOf('.');
        // Uses the last package segment, so a.b.reader gives xc_push_reader. With no dot, or only
        // a leading one, the whole name is used.
        if (pos > 0) {
            sLogTag = "xc_push_" + packageName.substring(pos + 1);
        } else {
            sLogTag = "xc_push_" + packageName;
        }

        FileLogger.log("appId: " + appId + ", appVer: " + appVer);
        sActionStart = packageName + kActionSuffixStart;
        sActionStop = packageName + kActionSuffixStop;
        sActionClientId = packageName + kActionSuffixClientId;
        sActionBroken = packageName + kActionSuffixBroken;
        sActionHeartbeat = packageName + kActionSuffixHeartbeat;
        sActionPush = packageName + kActionSuffixPush;
        sSp = app.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);

        // Start is skipped only when an earlier stop saved the off status.
        if (getStatusFromSp()) {
            FileLogger.log("start ret: " + PushManager.INSTANCE.start());
        }
    }

    public static boolean isInited() {
        return sApp != null;
    }

    @SuppressLint("NewApi")
    public static void saveCallbackParam(JSONObject talk) {
        long msgId = talk.optLong("msgid");
        String callbackParam = talk.optString("call_back_param");
        // A repeated msgid overwrites the earlier parameter; a missing msgid is stored under 0.
        sCallbackParamMapping.put(msgId, callbackParam);
    }
    public static void startForeground(int notifyId, Notification notification) {
        // A zero id or null notification is ignored. The values are stored so onServiceConnected
        // can apply them once the service is bound.
        if (notifyId != 0 && notification != null) {
            FileLogger.log("startForeground, notifyId: " + notifyId);
            sNotifyId = notifyId;
            sNotification = notification;
            if (INSTANCE.mPushCommand != null) {
                try {
                    INSTANCE.mPushCommand.startForeground(notifyId, notification);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void stopForeground() {
        // Clearing the stored values keeps a later reconnection from showing the notification
        // again.
        if (sNotifyId != 0) {
            sNotifyId = 0;
            sNotification = null;
            if (INSTANCE.mPushCommand != null) {
                try {
                    INSTANCE.mPushCommand.stopForeground(true);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    PushCommand mPushCommand = null;

    public boolean hasStarted() {
        // Without a bound service, or when the remote call fails, push counts as not started.
        if (mPushCommand == null) {
            return false;
        }

        try {
            return mPushCommand.hasStarted();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder in a PushCommand proxy; every later remote call goes through this
        // field.
        mPushCommand = PushCommand.PushCommandStub.asInterface(service);
        FileLogger.log("push service connected");
        try {
            mPushCommand.start();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Replays a foreground request made before binding; a zero id makes it a no-op.
        startForeground(sNotifyId, sNotification);
    }


    @Override
    public void onServiceDisconnected(ComponentName name) {
        FileLogger.log("push service disconnected");
        // Rebinds only if push still reports started, and only after init.
        if (hasStarted() && sApp != null) {
            sApp.bindService(new Intent(sApp, PushService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    public void sendMessage(final Push.Talk talk) {
        // Messages sent while push is not running are dropped, not queued.
        if (mPushCommand == null || !hasStarted()) {
            return;
        }
        try {
            mPushCommand.sendTalk(new TalkParcelable(talk));
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    public boolean start() {
        FileLogger.log("try start");
        // An already running push only gets a heartbeat check, and start reports false.
        if (hasStarted()) {
            FileLogger.log("push has started");
            try {
                mPushCommand.checkHeartbeat();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return false;
        }

        // If bound but stopped, push restarts through the existing binder without a new bind.
        if (mPushCommand != null) {
            try {
                mPushCommand.start();
                return true;
            } catch (RemoteException e) {
                return false;
            }
        }

        // The on status is saved before binding so the next init starts push again. This step
        // needs init to have run, because sSp and sApp are used directly.
        sSp.edit().putBoolean(SP_KEY_STATUS, true).commit();
        return sApp.bindService(new Intent(sApp, PushService.class), this, Context.BIND_AUTO_CREATE);
    }

    public boolean stop() {
        if (!hasStarted()) {
            return false;
        }

        if (mPushCommand != null) {
            try {
                mPushCommand.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        // Saving the off status keeps init from starting push on the next launch.
        sSp.edit().putBoolean(SP_KEY_STATUS, false).commit();
        sApp.unbindService(this);
        // Dropped after unbinding so hasStarted and sendMessage treat push as stopped.
        mPushCommand = null;
        return true;
    }

    public static String sRouteUrl; // 连接路由服务器URL地址
    public static String sInstallIdUrl; // 获取installId所使用的url地址

}
