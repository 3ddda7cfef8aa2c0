/*
 * Runs the app's push flow through one lazily created singleton. It posts local notifications
 * whose tap reopens SplashActivity with the message extras, then decodes those extras on launch,
 * reports the click and routes the user. Routing depends on state gathered from activity lifecycle
 * callbacks: a count of created activities, whether a MainActivity exists and the last resumed
 * activity. A route is either opened after a short delay on the main thread or parked in
 * pendingRoute until navigatePendingRoute is called. Login changes fetch, store and bind the FCM
 * token; logout unbinds it before completing.
 */
package com.alvevel.reading.overseas.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.MainActivity;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.splash.SplashActivity;
import com.alvevel.reading.overseas.push.model.FcmMsgData;
import com.alvevel.reading.overseas.push.model.FcmPayload;
import com.alvevel.reading.overseas.push.model.FcmPayloadData;
import com.alvevel.reading.overseas.push.model.PayloadCallBackParam;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.obvalia.utils.AppContext;
import app.util.Logger2;
import com.obvalia.utils.toast.ToastUtil;

import app.network.ApiClient;
import com.alvevel.business.app.BaseActivity;
import account.auth.AccountManager;
import account.auth.AccountService;
import app.network2.NetTask;
import router.Router;
import app.core.stats.Analytics;
import lib.codec.util.CodecUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lifecycle events arrive only after this instance is registered through
 * registerActivityLifecycleCallbacks.
 */
public class PushManager implements AccountService.LoginStateListener, AccountService.LogoutInterceptor,
        Application.ActivityLifecycleCallbacks {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PushManager instance;

    /**
     * Set by creating any activity other than SplashActivity and cleared only when the
     * created-activity count reaches zero, so it tracks live activities, not what is on screen.
     */
    private boolean appInForeground = false;
    /**
     * Counts existing activities, SplashActivity included: up in onActivityCreated, down in
     * onActivityDestroyed.
     */
    private int activityCount;

    private String pendingRoute;

    /**
     * Set when a MainActivity is created and cleared when one is destroyed, so it means one
     * exists, not that it is on screen.
     */
    private boolean mainActivityVisible;
    private long lastOpenTime;
    private long lastCloseTime;
    private Handler mainHandler;
    /**
     * Cleared only when that activity is destroyed, so it may still point to a paused or stopped
     * activity.
     */
    private android.app.Activity resumedActivity;

    /**
     * The inner null check stops two threads that both saw null from building two instances, each
     * of which would register its own login listener.
     */
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the stored FCM token, the account token and the environment name to /push/bind,
     * ignoring the response; with either token empty, e.g. before fetchFcmToken has saved one, no
     * request is made.
     */
    public static void bindDeviceToServer() {
        JSONObject params = new JSONObject();
        String token = AppInstances.getAccount().getToken();
        String gcmToken = getSavedGcmToken();
        if (TextUtils.isEmpty(gcmToken) || TextUtils.isEmpty(token)) return;
        try {
            params.put("token", token);
            params.put("gcmtoken", gcmToken);
            params.put("env", getEnvironmentName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postLegacy("/push/bind", params, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
            }
        });
    }

    /**
     * Same empty-token skip as bindDeviceToServer, without the env field.
     */
    public static void unbindDeviceFromServer() {
        JSONObject params = new JSONObject();
        String token = AppInstances.getAccount().getToken();
        String gcmToken = getSavedGcmToken();
        if (TextUtils.isEmpty(gcmToken) || TextUtils.isEmpty(token)) return;
        try {
            params.put("token", token);
            params.put("gcmtoken", gcmToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postLegacy("/push/unbind", params, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
            }
        });
    }

    public static void showNotification(FcmMsgData msgData) {
        Gson gson = new Gson();
        Intent intent = new Intent(AppContext.getContext(), SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", msgData.getData());
        intent.putExtra("route", msgData.getRoute());
        intent.putExtra("message_id", msgData.getMessageId());
        // The counter grows by one per notification and serves as both request code and
        // notification id, so a new notification neither replaces an earlier one nor reuses its
        // PendingIntent with old extras.
        int notificationId = NOTIFICATION_ID.incrementAndGet();
        // FLAG_ONE_SHOT lets the tap fire once; FLAG_IMMUTABLE is added only from API 23, where it
        // exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), notificationId, intent,
                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(AppContext.getContext(), CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(msgData.getTitle())
                        .setContentText(msgData.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; re-creating one with the same id keeps the user's
        // settings, so doing it per notification doesn't reset them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(notificationId, notificationBuilder.build());

        Analytics.logContextEvent(AppContext.getContext(), "notification", "send_push");
    }

    /**
     * Without a message id it returns false. With one it reports the click, then prefers the plain
     * route extra over a route inside the parsed payload; in each of those branches the result
     * equals isAppInForeground() at call time.
     */
    public static boolean handleLaunchIntent(Intent intent, Activity activity) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String messageId = extractMessageId(bundle);
            Gson gson = new Gson();
            FcmPayload payload = null;
            String data = bundle.getString("data");
            String route = bundle.getString("route");
            if (!TextUtils.isEmpty(data)) {
                try {
                    // Malformed JSON is logged as payload_format_err and treated as no payload
                    // instead of failing the launch.
                    payload = gson.fromJson(data, FcmPayload.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.logEvent("notification", "payload_format_err");
                    payload = null;
                }
            }
            if (!TextUtils.isEmpty(messageId)) {
                reportNotificationClick(payload != null ? payload.getData() : null);
                if (!TextUtils.isEmpty(route)) {
                    return handleRouteIntent(route, activity);
                } else if (payload != null) {
                    return handlePayloadIntent(payload, activity);
                } else {
                    return getInstance().isAppInForeground();
                }
            }
        }

        return false;
    }

    /**
     * Prefers FCM's own google.message_id and falls back to the message_id extra set by
     * showNotification; null if neither exists.
     */
    private static String extractMessageId(Bundle extras) {
        if (extras == null) return null;
        String googleMessageId = extras.getString("google.message_id");
        return TextUtils.isEmpty(googleMessageId)
                ? extras.getString("message_id")
                : googleMessageId;
    }

    /**
     * Posts the payload's call_back_param as JSON run through CodecUtil.encode; with no payload or
     * param the literal "empty" is encoded instead. The response is ignored.
     */
    private static void reportNotificationClick(FcmPayloadData payloadData) {
        PayloadCallBackParam callBackParam = null;
        if (payloadData != null) {
            callBackParam = payloadData.getCall_back_param();
        }
        String callBackParamJson = callBackParam == null ? "empty" : new Gson().toJson(callBackParam);
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("call_back_param", new String(CodecUtil.encode(callBackParamJson)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.postLegacy("/imapi/push/response/gcm/click", requestParam, new NetTask.TaskCallback() {
            @Override
            public void onTaskFinish(NetTask task) {
            }
        });

        Analytics.logEvent("notification", "click");
    }

    /**
     * Foreground: open after a delay if MainActivity exists, else park the route, returning true.
     * Background: always park and return false.
     */
    private static boolean handleRouteIntent(String route, Activity activity) {
        if (getInstance().isAppInForeground()) {
            if (getInstance().isMainActivityVisible()) {
                navigateToRouteDelayed(route);
            } else {
                getInstance().setPendingRoute(route);
            }
            return true;
        } else {
            getInstance().setPendingRoute(route);
            return false;
        }
    }

    /**
     * A payload whose mid differs from the current user id is never routed: true in the
     * foreground, false in the background. For the matching user the foreground opens or parks
     * only a non-empty route, while the background parks the route even if empty, which
     * navigatePendingRoute then ignores.
     */
    private static boolean handlePayloadIntent(FcmPayload payload, Activity activity) {
        if (getInstance().isAppInForeground()) {
            if (payload.getMid() != AccountManager.current().getUserId()) {
                return true;
            }
            if (!TextUtils.isEmpty(payload.getRoute())) {
                if (getInstance().isMainActivityVisible()) {
                    navigateToRouteDelayed(payload.getRoute());
                } else {
                    getInstance().setPendingRoute(payload.getRoute());
                }
            }
            return true;
        } else {
            if (payload.getMid() != AccountManager.current().getUserId()) {
                return false;
            } else {
                getInstance().setPendingRoute(payload.getRoute());
            }
            return false;
        }
    }

    /**
     * The login listener is registered on the first getInstance call; the main-looper handler
     * makes delayed navigation run on the UI thread.
     */
    private PushManager() {
        AppInstances.getAccount().addLoginStateListener(this);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * After 500 ms it uses whatever activity was last resumed; if none, or it isn't a
     * BaseActivity, the route is dropped rather than parked.
     */
    private static void navigateToRouteDelayed(final String route) {
        long delay = 500;
        getInstance().mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getInstance().resumedActivity;
                if (activity == null) {
                    return;
                }
                if (activity instanceof BaseActivity) {
                    Router.getInstance().openRoute(activity, route);
                }
            }
        }, delay);
    }

    @Override
    public void onLoginStateChanged() {
        fetchFcmToken();
    }

    /**
     * The logout is completed right after the unbind request is issued, not from its callback.
     */
    @Override
    public void intercept(@NonNull AccountManager.LogoutCompletion handler) {
        unbindDeviceFromServer();
        handler.onComplete();
    }

    private static void saveGcmToken(String token) {
        SharedPreferences preferences = AppInstances.getCommonPreferences();
        preferences.edit().putString(PREFERENCE_KEY, token).apply();
    }

    private static String getEnvironmentName() {
        if (ApiClient.environment == 1) {
            return "dis_daltenix_i18n";
        } else {
            return "dev_daltenix_i18n";
        }
    }

    /**
     * Returns an empty string when nothing is saved, which makes bind and unbind skip.
     */
    private static String getSavedGcmToken() {
        SharedPreferences preferences = AppInstances.getCommonPreferences();
        return preferences.getString(PREFERENCE_KEY, "");
    }

    /**
     * Only SUCCESS enables FCM auto-init; VERSION_UPDATE_REQUIRED also shows a toast, and every
     * other result is just logged.
     */
    public static void checkGooglePlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int available = googleApiAvailability.isGooglePlayServicesAvailable(AppContext.getContext());
        switch (available) {
            case ConnectionResult.SUCCESS:
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                Log.d("push", "google service service success");
                break;
            case ConnectionResult.SERVICE_MISSING:
                Log.d("push", "check google service service missing");
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Log.d("push", "check google service service disabled");
                break;
            case ConnectionResult.SERVICE_INVALID:
                Log.d("push", "check google service service invalid");
                break;
            case ConnectionResult.SERVICE_UPDATING:
                Log.d("push", "check google service service updating");
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Log.d("push", "check google service version too old");
                ToastUtil.show("Google play service need to update");
                break;
            default:
                Log.d("push", "check google service default: available = " + available);
        }
    }

    /**
     * The token is saved before bindDeviceToServer runs because bind reads it back from
     * preferences; the logout interceptor is added only once a token exists. On failure nothing is
     * stored.
     */
    public static void fetchFcmToken() {
        FirebaseMessaging.getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("push", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        Log.d("push", token);
                        saveGcmToken(token);
                        bindDeviceToServer();
                        AppInstances.getAccount().addLogoutInterceptor(PushManager.getInstance());
                    }
                });
    }

    /**
     * Opens the parked route once and clears it, so a second call does nothing.
     */
    public void navigatePendingRoute(Activity activity) {
        if (!TextUtils.isEmpty(pendingRoute)) {
            Router.getInstance().openRoute(activity, pendingRoute);
            pendingRoute = null;
        }
    }

    public boolean isAppInForeground() {
        return appInForeground;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        com.facebook.y.r.b_2.h();
        // A launch that has created only the splash screen stays in the background branches of the
        // intent handlers.
        if (!(activity instanceof SplashActivity)) {
            appInForeground = true;
        }
        activityCount ++;
        if (activity instanceof MainActivity) {
            mainActivityVisible = true;
        }
        Logger2.debug(appInForeground + activity.getLocalClassName() + "==onActivityCreated====" + activityCount + " : " + mainActivityVisible);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        com.facebook.y.r.b_2.h();
        resumedActivity = activity;
        Log.i("zl", "==onActivityResumed==" + resumedActivity);
        // Logs app_open at most once per 300 ms; lastOpenTime moves only if logEvent doesn't
        // throw, so a failed log is retried on the next resume.
        if (System.currentTimeMillis() - lastOpenTime > 300L) {
            try {
                Analytics.logEvent("app_open", "app_open");
                lastOpenTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger2.debug(activity.getLocalClassName() + "==onActivityResumed==== : " + mainActivityVisible);
        }

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger2.debug(activity.getLocalClassName() + "==onActivityPaused====" + " : " + mainActivityVisible);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Same 300 ms throttle for app_close, keyed on lastCloseTime.
        if (System.currentTimeMillis() - lastCloseTime > 300L) {
            try {
                Analytics.logEvent("app_close", "app_close");
                lastCloseTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger2.debug(activity.getLocalClassName() + "==onActivityStopped====" + " : " + mainActivityVisible);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activityCount--;
        // Going from 1 to 0 marks the app as background; "<= 0" also covers a count that has gone
        // negative.
        if (activityCount <= 0) {
            appInForeground = false;
        }
        if (activity instanceof MainActivity) {
            mainActivityVisible = false;
        }
        // Clears the reference only if it is this activity, so a newer resumed one is kept for
        // routing.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
        Logger2.debug(appInForeground + "==onActivityDestroyed====" + activityCount + " : " + mainActivityVisible);

    }

    public boolean isMainActivityVisible() {
        return mainActivityVisible;
    }

    public void setPendingRoute(String pendingRoute) {
        this.pendingRoute = pendingRoute;
    }

    private static final String CHANNEL_ID = "palfish_inter_channel";
    private static final String CHANNEL_NAME = "reading_inter";
    private static final String PREFERENCE_KEY = "os_gcm_token";
    /**
     * Seeded from epoch seconds at class load, so a restarted process starts its ids from a later
     * base rather than from zero.
     */
    private static final AtomicInteger NOTIFICATION_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

}
