/*
 * Process-wide coordinator for the new-user personalization flow. It caches PersonalizationData,
 * read lazily from common preferences as Gson JSON and written back on save, and keeps up to three
 * activity references so the flow can be closed at once. navigateNext decides whether a logged-in
 * user who has not entered main sees the personalization start screen, the paywall or the landing
 * screen.
 */
package com.alvevel.reading.overseas.app.personalization.manager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.alvevel.reading.overseas.app.personalization.PersonalizationStartActivity;
import com.alvevel.reading.overseas.app.personalization.model.PersonalizationData;
import com.alvevel.reading.overseas.vip.VipSubscribleActivity;
import com.google.gson.Gson;
import com.obvalia.login.LandingActivity;

import app.ui.base.AppInstance;
import app.billing.callback.PurchaseCallback;
import app.billing.impl.GooglePlayBillingClient;

public class PersonalizationManager {

    private @Nullable
    Activity firstActivity;

    private @Nullable
    Activity secondActivity;

    private @Nullable
    Activity thirdActivity;

    private Gson gson = new Gson();
    private PersonalizationData data;

    private static PersonalizationManager instance;

    private PersonalizationManager() {

    }

    /**
     * Lazily created singleton using double-checked locking on the class object; the private
     * constructor leaves getInstance as the only way to obtain it.
     */
    public static PersonalizationManager getInstance() {
        if (instance == null) {
            synchronized (PersonalizationManager.class) {
                if (instance == null) {
                    instance = new PersonalizationManager();
                }
            }
        }
        return instance;
    }

    public static boolean shouldShowPaywall() {
        return OnlineConfig.getInstance().getBoolean("newuser_show_paypage", false);
    }

    public static boolean shouldShowGuide() {
        return OnlineConfig.getInstance().getBoolean("newuser_show_guide", false);
    }

    /**
     * Writes the flag that navigateNext reads; once it is true, navigateNext reports false without
     * further checks.
     */
    public void setEnteredMain(boolean enteredMain) {
        AppInstance.getInstance().getCommonPreferences().edit().putBoolean("key_is_enter_main", enteredMain).apply();
    }

    /**
     * Finishes each registered activity and clears its reference, so repeated calls do nothing and
     * the singleton does not keep finished activities alive.
     */
    public void finishActivities() {
        if (firstActivity != null) {
            firstActivity.finish();
            firstActivity = null;
        }
        if (secondActivity != null) {
            secondActivity.finish();
            secondActivity = null;
        }
        if (thirdActivity != null) {
            thirdActivity.finish();
            thirdActivity = null;
        }
    }

    /**
     * Returns the cached object, deserializing the stored JSON on first use. Missing or empty
     * JSON, including the empty string written by clearPersonalizationData, or a null Gson result
     * gives a fresh default object, so the result is never null.
     */
    @NonNull
    public PersonalizationData getPersonalizationData() {
        if (data == null) {
            String json = AppInstance.getInstance().getCommonPreferences().getString("key_personalization_data", null);
            if (!TextUtils.isEmpty(json)) {
                data = gson.fromJson(json, PersonalizationData.class);
            }
            if (data == null) {
                data = new PersonalizationData();
            }
        }
        return data;
    }

    /**
     * Drops the cache so the next getPersonalizationData rebuilds it from the now-empty
     * preference.
     */
    public void clearPersonalizationData() {
        data = null;
        AppInstance.getInstance().getCommonPreferences().edit().putString("key_personalization_data", "").apply();
    }

    /**
     * Serializes the cached data, creating a default first if none is cached; apply updates
     * preferences in memory at once and writes them to disk asynchronously.
     */
    public void savePersonalizationData() {
        String saveJson = gson.toJson(getPersonalizationData());
        AppInstance.getInstance().getCommonPreferences().edit().putString("key_personalization_data", saveJson).apply();
    }

    /**
     * Reports false and launches nothing when the user is logged out or has already entered main.
     * With a plan created, it queries purchase history: on failure it opens the paywall, or
     * finishes the tracked activities and opens landing, then reports true; on success it reports
     * false. Without a plan it opens the start screen and reports true. The callback may be null,
     * and on the purchase path it is called only once the query answers.
     */
    public void navigateNext(Activity activity, RouteCallback callback) {
        if (!AppInstances.getAccount().isLoggedIn()) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        boolean isEntered = AppInstance.getInstance().getCommonPreferences().getBoolean("key_is_enter_main", false);
        if (isEntered) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        if (getPersonalizationData() != null && getPersonalizationData().isPlanCreated()) {
            GooglePlayBillingClient client = new GooglePlayBillingClient(activity);
            client.queryPurchaseHistory(new PurchaseCallback() {
                @Override
                public void onFailure(String errorMessage) {
                    if (shouldShowPaywall()) {
                        VipSubscribleActivity.launch(activity, false);
                    } else {
                        finishActivities();
                        LandingActivity.launch(activity);
                    }
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
        } else {
            PersonalizationStartActivity.launch(activity);
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    public interface RouteCallback {
        void onResult(boolean shouldNavigate);
    }

    public void setFirstActivity(Activity activity) {
        firstActivity = activity;
    }

    public void setSecondActivity(Activity activity) {
        secondActivity = activity;
    }

    public void setThirdActivity(Activity activity) {
        thirdActivity = activity;
    }
}
