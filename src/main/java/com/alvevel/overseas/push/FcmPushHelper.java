/*
 * Connects the app to Firebase Cloud Messaging: it keeps the device's FCM token in preferences,
 * binds it to or unbinds it from the logged-in account on the server, shows incoming messages as
 * notifications, and routes notification taps to screens. A single shared instance holds the
 * PushConfig, the current activity, a pending route and foreground flags. Activity lifecycle
 * callbacks update that state, and the static handlers read it to choose between opening a route
 * now and saving it for later. setPushConfig must be called before notifications can be shown,
 * callbacks reported or the launch and push activities recognised.
 */
package com.alvevel.overseas.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alvevel.overseas.push.model.FcmMsgData;
import com.alvevel.overseas.push.model.FcmPayload;
import com.alvevel.overseas.push.model.PayloadCallBackParam;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.utils.toast.ToastUtil;

import app.util.AppContextHolder;
import app.util.Logger2;
import app.util.PendingIntents;
import app.util.SdkGlobals;
import app.notify.ChannelFactory;
import router.Router;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as token-change, logout and activity-lifecycle listener so that one object tracks
 * account events and which screens are alive.
 */
public class FcmPushHelper implements AccountManager.TokenChangedListener, AccountManager.LogoutListener, Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile FcmPushHelper instance = null;
    /**
     * Becomes true when any activity other than the push activity is created, and false once the
     * live-activity count drops to zero or below.
     */
    private boolean appInForeground = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Last resumed activity. Delayed route opening uses it, and it is cleared only when the launch
     * activity is destroyed.
     */
    private Activity currentActivity;
    private PushConfig pushConfig;
    /**
     * Route saved while it cannot be opened yet. openPendingRoute consumes it once.
     */
    private String pendingRoute;

    /**
     * Net count of created minus destroyed activities, used to judge whether the app is in the
     * foreground.
     */
    private int activityCount;
    /**
     * True between creation and destruction of the activity whose class matches the configured
     * launch activity name.
     */
    private boolean targetActivityVisible;

    private FcmPushHelper() {
    }

    /**
     * Tells the server to drop the link between the account token and the saved FCM token. It does
     * nothing unless both are non-empty.
     */
    public static void unbindPush() {
        JSONObject jsonObject = new JSONObject();

        String token = ((AccountManager) SdkGlobals.getVisionDataTable()).getToken();
        String gcmToken = getSavedToken();
        if (TextUtils.isEmpty(gcmToken) || TextUtils.isEmpty(token)) {
            return;
        }

        try {
            jsonObject.put("token", token);
            jsonObject.put("gcmtoken", gcmToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener ignores the result, so the call is fire-and-forget and there are no
        // retries.
        postRequest("/push/unbind", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
            }
        });
    }

    /**
     * Asks Firebase for the current token asynchronously. On success it stores the token and then
     * binds it. Failures are only logged.
     */
    public static void fetchToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                if (!task.isSuccessful()) {
                    Logger2.debug("Fetching FCM registration token failed : " + task.getException());
                    return;
                }

                String token = task.getResult();

                Logger2.debug("FCM token : " + token);

                // The token must be saved before bindPush runs, because bindPush reads it back
                // from preferences rather than taking it as an argument.
                FcmPushHelper.onTokenReceived(token);

                bindPush();
            }
        });
    }


    /**
     * Static accessor that lets the delayed route runnable read currentActivity at the moment it
     * runs.
     */
    static Activity getActivityOf(FcmPushHelper fcmPushHelper) {
        return fcmPushHelper.currentActivity;
    }

    static void onTokenReceived(String gcmToken) {
        saveGcmToken(gcmToken);
    }

    /**
     * Registers the saved FCM token with the server for the current account token. Either value
     * being empty skips the request entirely.
     */
    public static void bindPush() {

        JSONObject jsonObject = new JSONObject();

        String token = ((AccountManager) SdkGlobals.getVisionDataTable()).getToken();
        String gcmToken = getSavedToken();
        if (TextUtils.isEmpty(gcmToken) || TextUtils.isEmpty(token)) {
            return;
        }

        try {
            jsonObject.put("token", token);
            jsonObject.put("gcmtoken", gcmToken);
            // With no PushConfig set, getPushUrl returns an empty string, so env is sent empty
            // rather than omitted.
            jsonObject.put("env", getInstance().getPushUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postRequest("/push/bind", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {

            }
        });

    }

    /**
     * Checks Google Play services availability. Only a result of 0 turns on FCM auto-init. A
     * result of 2 also shows a toast, and every other result is only logged.
     */
    public static void checkGooglePlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int result = apiAvailability.isGooglePlayServicesAvailable(AppContextHolder.getAppContext());

        switch (result) {

            case 0: {

                FirebaseMessaging.getInstance().setAutoInitEnabled(true);

                Logger2.debug("google service service success");

                break;
            }

            case 1: {

                Logger2.debug("check google service service missing");

                break;
            }

            case 2: {
                Logger2.debug("check google service version too old");
                ToastUtil.show("Google play service need to update");
                break;
            }

            case 3: {

                Logger2.debug("check google service service disabled");

                break;
            }

            case 9: {

                Logger2.debug("check google service service invalid");

                break;
            }

            case 18: {

                Logger2.debug("check google service service updating");

                break;
            }

            default: {

                Logger2.debug("check google service default: available = " + result);
            }

        }
    }

    /**
     * Chooses the GCM URL or the default URL from the config according to useGcmUrl. It returns an
     * empty string when no config is set.
     */
    private String getPushUrl() {

        if (pushConfig == null) {
            return "";
        }

        if (PushConfig.isUseGcmUrl(pushConfig)) {
            return PushConfig.getGcmPushUrl(pushConfig);
        } else {
            return PushConfig.getDefaultPushUrl(pushConfig);
        }
    }

    /**
     * Reads the token stored under the key that saveGcmToken writes. It returns an empty string if
     * nothing has been saved.
     */
    private static String getSavedToken() {
        return SdkGlobals.getEngine().getPreferences().getString("os_gcm_token", "");
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock stops two threads
     * from each creating one.
     */
    public static FcmPushHelper getInstance() {

        if (instance == null) {

            synchronized (FcmPushHelper.class) {

                if (instance == null) {
                    instance = new FcmPushHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Prefers the Firebase "google.message_id" extra and falls back to the "message_id" extra that
     * showNotification puts on its own intents.
     */
    private static String getMessageId(Bundle data) {

        if (data == null) {
            return null;
        }

        String gMsgId = data.getString("google.message_id");

        if (TextUtils.isEmpty(gMsgId)) {
            gMsgId = data.getString("message_id");
        }

        return gMsgId;
    }

    /**
     * Handles an activity intent that may come from a push. It returns true when the tap was
     * handled while the app is in the foreground, and false when there are no extras, no message
     * id, or the route was deferred because the app is in the background.
     */
    public static boolean handleNotificationIntent(Intent intent, Activity activity) {

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        String messageId = getMessageId(bundle);

        Gson gson = new Gson();

        String dataStr = bundle.getString("data");
        String route = bundle.getString("route");


        // 转化为Payload对象
        FcmPayload payload = null;

        // A malformed data string leaves payload null and is reported to analytics, so routing
        // falls through to the plain route or the foreground flag.
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                payload = gson.fromJson(dataStr, FcmPayload.class);
            } catch (Exception e) {
                e.printStackTrace();
                UMAnalyticsHelper.reportEvent("notification", "payload_format_err");
            }

        }

        // Intents without a message id are not treated as push taps: no click is reported and
        // false is returned.
        if (!TextUtils.isEmpty(messageId)) {

            reportClick(payload == null ? null : payload.getCall_back_param());

            // The "route" extra wins over a route inside the payload. With neither present, the
            // result is simply whether the app is in the foreground.
            if (!TextUtils.isEmpty(route)){
                return handleRouteIntent(route, activity);
            } else if (payload != null) {
                return handlePayloadIntent(payload, activity);
            } else {
                return getInstance().isAppInForeground();
            }

        }

        return false;
    }

    /**
     * In the foreground it opens the route now if the launch activity is alive, otherwise it saves
     * the route, and returns true. In the background it always saves the route and returns false,
     * so the launch flow can open it later.
     */
    private static boolean handleRouteIntent(String route, Activity activity) {

        if (getInstance().isAppInForeground()) {

            if (getInstance().isTargetActivityVisible()) {
                openRouteDelayed(route);
            } else {
                getInstance().setPendingRoute(route);
            }

            return true;
        }

        getInstance().setPendingRoute(route);
        return false;

    }

    /**
     * Payloads whose mid differs from the logged-in user id are ignored. In the foreground they
     * still count as handled (true); in the background they are dropped without setting a pending
     * route.
     */
    private static boolean handlePayloadIntent(FcmPayload payload, Activity activity) {

        if (getInstance().isAppInForeground()) {

            if (payload.getMid() != AccountManager2.getInstance().getUserId()) {
                return true;
            }

            if (!TextUtils.isEmpty(payload.getRoute())) {

                if (getInstance().isTargetActivityVisible()) {
                    openRouteDelayed(payload.getRoute());
                } else {
                    getInstance().setPendingRoute(payload.getRoute());
                }

            }

            return true;
        } else {
            if (payload.getMid() != AccountManager2.getInstance().getUserId()) {
                return false;
            }

            // The payload route may be null or empty here, which overwrites any earlier pending
            // route. openPendingRoute then does nothing.
            getInstance().setPendingRoute(payload.getRoute());

            return false;
        }

    }

    /**
     * Matches by fully qualified class name against the configured launch activity. It is false
     * when either the activity or the config is missing.
     */
    private boolean isLaunchActivity(Activity activity) {

        if (activity == null || pushConfig == null) {
            return false;
        }

        return TextUtils.equals(activity.getClass().getName(), PushConfig.getLaunchActivityName(pushConfig));

    }

    /**
     * Same matching as isLaunchActivity, but against the push activity name that
     * showNotification's intents target.
     */
    private boolean isHomeActivity(Activity activity) {

        if (activity == null || pushConfig == null) {
            return false;
        }

        return TextUtils.equals(activity.getClass().getName(), PushConfig.getPushActivityName(pushConfig));

    }

    /**
     * Posts to the main thread with a 500 ms delay and uses whichever activity is current when the
     * runnable fires, not when it was posted. If none is current, the route is dropped.
     */
    private static void openRouteDelayed(String route) {
        getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivityOf(FcmPushHelper.getInstance());
                if (activity == null) {
                    return;
                }

                Router.getInstance().open(activity, route);
            }
        }, 500);
    }

    /**
     * Starts a POST on the shared HttpEngine. Any exception from execute is swallowed, and the
     * task is returned even if it failed to start.
     */
    private static PostTask postRequest(String api, JSONObject jsonObject, HttpTask.Listener listener) {
        HttpEngine mHttpEngine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());

        PostTask task = new PostTask(api, mHttpEngine, jsonObject, listener);
        try {
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return task;
    }

    /**
     * Reports receipt of a message to the configured callback URL. It requires a config, a
     * non-empty callback URL and a callback; if any is missing nothing is sent.
     */
    public static void reportPushCallback(String dataStr) {

        if (getInstance().pushConfig == null || TextUtils.isEmpty(PushConfig.getCallbackUrl(getInstance().pushConfig)) || PushConfig.getCallback(getInstance().pushConfig) == null) {
            return;
        }

        // The callback hook runs before the body is built or the request is sent.
        PushConfig.getCallback(getInstance().pushConfig).onPushCallBackBefore();

        String payloadCallbackParam = "";

        try {

            // Only an object-valued "call_back_param" is forwarded, as its JSON text. Missing
            // data, invalid JSON or a non-object value all send an empty string.
            if (!TextUtils.isEmpty(dataStr)) {

                JSONObject jsonObject = new JSONObject(dataStr);

                JSONObject callBackParamJson = jsonObject.optJSONObject("call_back_param");

                if (callBackParamJson != null) {
                    payloadCallbackParam = callBackParamJson.toString();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call_back_param", payloadCallbackParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback URL is passed as the API argument of postRequest, the same slot the fixed
        // paths use elsewhere.
        postRequest(PushConfig.getCallbackUrl(getInstance().pushConfig), jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {

            }
        });

    }

    /**
     * Reports a notification tap to the server and to analytics. A null parameter is sent as an
     * empty string instead of omitting the key.
     */
    private static void reportClick(PayloadCallBackParam callBackParam) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call_back_param", callBackParam == null ? "" : new Gson().toJson(callBackParam));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postRequest("/imapi/push/response/gcm/click", jsonObject, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {

            }
        });

        UMAnalyticsHelper.reportEvent("notification", "click");

    }

    /**
     * Sends one analytics event describing whether notifications are enabled, formatted as
     * enabled_model_sdkInt_release. Any failure is swallowed.
     */
    public static void reportNotificationStatus() {

        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContextHolder.getAppContext());

            boolean enabled = notificationManagerCompat.areNotificationsEnabled();

            Map<String, String> map = new HashMap<>(1);
            map.put("info", enabled + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + Build.VERSION.RELEASE);
            UMAnalyticsHelper.reportEvent(AppContextHolder.getAppContext(), "notification_status", "is_enabled", map);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * apply writes asynchronously, but an immediate getSavedToken on the same preferences already
     * sees the new value.
     */
    private static void saveGcmToken(String token) {
        SdkGlobals.getEngine().getPreferences().edit().putString("os_gcm_token", token).apply();
    }

    /**
     * Builds and posts a notification that opens the configured push activity. It does nothing
     * until a PushConfig is set.
     */
    public static void showNotification(FcmMsgData fcmMsgData) {

        if (getInstance().pushConfig == null) {
            return;
        }

        Gson gson = new Gson();

        Intent chatIntent = new Intent();
        chatIntent.setClassName(AppContextHolder.getAppContext(), PushConfig.getPushActivityName(getInstance().pushConfig));
        chatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // These extras are what handleNotificationIntent later reads back, and "message_id" is
        // what lets it treat the tap as a push.
        chatIntent.putExtra("data", fcmMsgData.getData());
        chatIntent.putExtra("route", fcmMsgData.getRoute());
        chatIntent.putExtra("message_id", fcmMsgData.getMessageId());



        // The id is seconds since the epoch, so for example 12,345,678 ms gives 12,345. Two
        // messages within the same second share an id, and the later one replaces the earlier
        // notification.
        int id = (int) (System.currentTimeMillis() / 1000);
        // Using the same id as the request code, together with FLAG_UPDATE_CURRENT, means a
        // same-second notification also updates the earlier pending intent's extras.
        PendingIntent contentIntent = PendingIntents.createActivityIntent(AppContextHolder.getAppContext(), id, chatIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(AppContextHolder.getAppContext(), "palfish_inter_channel")
                .setSmallIcon(PushConfig.getSmallIconRes(getInstance().pushConfig))
                .setContentTitle(fcmMsgData.getTitle())
                .setContentText(fcmMsgData.getBody())
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(contentIntent);

        NotificationManager notificationManager = (NotificationManager) AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8.0 and later a channel must exist before notify, and it must use the same id
        // as the builder.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = ChannelFactory.create("palfish_inter_channel", "app_inter", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(id, mBuilder.build());
    }

    /**
     * Starts the unbind request and then signals completion at once, without waiting for the
     * server reply. When either token is empty, it just signals completion.
     */
    @Override
    public void beforeLogout(AccountManager2.FinishCallback finishCallback) {
        unbindPush();
        finishCallback.onActionFinished();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Opens and clears the saved route, so it fires at most once. An empty or null route is left
     * as it is.
     */
    public void openPendingRoute(Activity activity) {
        if (!TextUtils.isEmpty(pendingRoute)) {
            Router.getInstance().open(activity, pendingRoute);
            pendingRoute = null;
        }
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    /**
     * The push activity alone does not mark the app as in the foreground. Every created activity
     * counts toward activityCount, and the launch activity also sets targetActivityVisible.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (!isHomeActivity(activity)) {
            appInForeground = true;
        }

        activityCount++;

        if (isLaunchActivity(activity)) {
            targetActivityVisible = true;
        }

        Logger2.debug(appInForeground + activity.getLocalClassName() + "==onActivityCreated====" + activityCount + " : " + targetActivityVisible);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Tracks the most recently resumed activity; there is no matching clear on pause.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        Logger2.debug("==onActivityResumed==" + currentActivity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.debug(activity.getLocalClassName() + "==onActivityPaused====" + " : " + targetActivityVisible);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Dropping to zero or fewer live activities clears the foreground flag. Destroying the launch
     * activity also forgets currentActivity, so later delayed route openings skip.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;

        if (activityCount <= 0) {
            appInForeground = false;
        }

        if (isLaunchActivity(activity)) {
            targetActivityVisible = false;
            currentActivity = null;
        }

        Logger2.debug(appInForeground + "==onActivityDestroyed====" + activityCount + " : " + targetActivityVisible);
    }

    /**
     * An account token change re-fetches the FCM token, which re-binds under the new account
     * token.
     */
    @Override
    public void onTokenChanged() {
        fetchToken();
    }

    public boolean isTargetActivityVisible() {
        return targetActivityVisible;
    }

    public void setPushConfig(PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }

    public void setPendingRoute(String pendingRoute) {
        this.pendingRoute = pendingRoute;
    }

    /**
     * Hook invoked just before the receipt callback request is built and sent.
     */
    public interface PushCallback {
        void onPushCallBackBefore();
    }

    /**
     * Builder-style settings that supply activity names, server URLs, the receipt callback and the
     * notification icon.
     */
    public static class PushConfig {

        private String launchActivityName;
        private String pushActivityName;
        private String gcmPushUrl;
        private String defaultPushUrl;
        private String callbackUrl;
        private PushCallback callback;
        private boolean useGcmUrl;
        private int smallIconRes;

        /**
         * Static reads used by the outer class. They take the config as an argument and do not
         * check it for null.
         */
        static String getLaunchActivityName(PushConfig pushConfig) {
            return pushConfig.launchActivityName;
        }

        static String getPushActivityName(PushConfig pushConfig) {
            return pushConfig.pushActivityName;
        }

        static String getGcmPushUrl(PushConfig pushConfig) {
            return pushConfig.gcmPushUrl;
        }

        static String getDefaultPushUrl(PushConfig pushConfig) {
            return pushConfig.defaultPushUrl;
        }

        static String getCallbackUrl(PushConfig pushConfig) {
            return pushConfig.callbackUrl;
        }

        static PushCallback getCallback(PushConfig pushConfig) {
            return pushConfig.callback;
        }

        static boolean isUseGcmUrl(PushConfig pushConfig) {
            return pushConfig.useGcmUrl;
        }

        static int getSmallIconRes(PushConfig pushConfig) {
            return pushConfig.smallIconRes;
        }

        /**
         * Each setter returns this so that a config can be built in one chained expression.
         */
        public PushConfig setLaunchActivityName(String launchActivityName) {
            this.launchActivityName = launchActivityName;
            return this;
        }

        public PushConfig setPushActivityName(String pushActivityName) {
            this.pushActivityName = pushActivityName;
            return this;
        }

        public PushConfig setGcmPushUrl(String gcmPushUrl) {
            this.gcmPushUrl = gcmPushUrl;
            return this;
        }

        public PushConfig setDefaultPushUrl(String defaultPushUrl) {
            this.defaultPushUrl = defaultPushUrl;
            return this;
        }

        public PushConfig setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public PushConfig setCallback(PushCallback callback) {
            this.callback = callback;
            return this;
        }

        public PushConfig setUseGcmUrl(boolean useGcmUrl) {
            this.useGcmUrl = useGcmUrl;
            return this;
        }

        public PushConfig setSmallIconRes(int smallIconRes) {
            this.smallIconRes = smallIconRes;
            return this;
        }
    }
}
