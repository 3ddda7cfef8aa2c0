/*
 * Owns the signed-in user's profile as a lazily created singleton. It caches the profile in memory
 * and as raw JSON in shared preferences under "os_user_cache". Both refresh methods fetch the
 * profile through ReadUserProfileOperation, replace the held copy, pass its experience info to
 * AchievementManager and notify listeners. loadProfile falls back to the stored JSON when memory
 * is empty, and beforeLogout wipes both copies. A user change triggers a refetch.
 */
package com.alvevel.reading.profile.user;

import android.text.TextUtils;

import app.study.callback.ServiceRegistry;
import app.config.VipService;
import app.util.UserSession;

import com.alvevel.business.app.AppHolder;
import com.alvevel.reading.profile.achievement.AchievementManager;
import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileManager implements UserSession.OnUserChangedListener, AccountManager.LogoutListener {
    private static UserProfileManager instance;
    private final ArrayList profileListeners=new ArrayList();
    private final AccountManager account;
    private ReadUserProfile profile;

    private UserProfileManager() {
        AccountManager accountManager = AppHolder.getInstance().getAccount();
        // Subscribes to user changes and to the before-logout hook; this runs once, on the first
        // getInstance call.
        accountManager.setUserChangeListener(this);
        accountManager.addBeforeLogoutListener(this);
        this.account = accountManager;
    }

    public static UserProfileManager getInstance() {
        if (instance == null) {
            instance = new UserProfileManager();
        }

        return instance;
    }

    private void notifyProfileListeners() {
        Iterator listener;
        // Profile listeners run first. Then the VipService registered under "/profile/user" gets
        // onDetach; in UserProfileService, that posts to its LiveData so lifecycle observers also
        // learn of the update.
        for(listener = this.profileListeners.iterator(); listener.hasNext(); ((ProfileUpdateListener)listener.next()).onProfileUpdate()) {
            ;
        }
        VipService service = (VipService) ServiceRegistry.getObject("/profile/user");
        if (service != null) {
            service.onDetach();
        }
    }

    private void saveProfileToPrefs(ReadUserProfile userProfile) {
        JSONObject jsonObject = userProfile.getOriginJsonObj();
        // Only profiles built by parse carry source JSON; without it nothing is written and the
        // earlier cache stays.
        if (jsonObject != null) {
            AppHolder.getInstance().getCommonPreferences().edit().putString("os_user_cache", jsonObject.toString()).apply();
        }

    }

    public void beforeLogout(AccountManager2.FinishCallback callback) {
        try {
            // loadProfile treats an empty string as no cache, so writing one marks the cache empty
            // before the in-memory copy is dropped.
            AppHolder.getInstance().getCommonPreferences().edit().putString("os_user_cache", "").apply();
            this.profile = null;
            callback.onActionFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public ReadUserProfile loadProfile() {
        // Memory comes first; the preferences copy is read only when no profile is held, and an
        // empty stored string makes this return null.
        if (this.profile == null) {
            try {
                String string = AppHolder.getInstance().getCommonPreferences().getString("os_user_cache", "");
                if (!TextUtils.isEmpty(string)) {
                    this.profile = new ReadUserProfile();
                    this.profile.parse(new JSONObject(string));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this.profile;
    }

    public boolean isFirstDayTrialVip() {
        // isVip2 runs first, so a missing profile also starts a fetch here.
        return this.isVip2() && this.profile != null && this.profile.isFirstDayTrialVip();
    }

    public boolean isVip2() {
        // With no profile in memory, this starts a fetch and answers false for now. It does not
        // read the preferences cache, so callers see false until the fetch completes.
        if (this.profile == null) {
            this.refreshProfile();
            return false;
        }
        return this.profile.getVipInfo().isVip();
    }

    public void addProfileListener(ProfileUpdateListener listener) {
        this.profileListeners.add(listener);
    }

    public void removeProfileListener(ProfileUpdateListener listener) {
        this.profileListeners.remove(listener);
    }

    public void refreshProfile() {
        ReadUserProfileOperation.fetchUserProfile(this.account.getUserId(), new ReadUserProfileOperation.GetUserInfoListener() {
            public void onSuccess(ReadUserProfile profile) {
                UserProfileManager.this.profile = profile;
                UserProfileManager.this.saveProfileToPrefs(profile);
                AchievementManager.getInstance().setExpInfo(UserProfileManager.this.profile.getExp());
                UserProfileManager.this.notifyProfileListeners();
            }

            // Failures are ignored, and any profile already held stays in place.
            public void onFailure(String errMsg) {
            }
        });
    }

    public void refreshProfileWithCallback(final VipService.VipCallback callback) {
        ReadUserProfileOperation.fetchUserProfile(this.account.getUserId(), new ReadUserProfileOperation.GetUserInfoListener() {
            public void onSuccess(ReadUserProfile profile) {
                UserProfileManager.this.profile = profile;
                UserProfileManager.this.saveProfileToPrefs(profile);
                AchievementManager.getInstance().setExpInfo(UserProfileManager.this.profile.getExp());
                UserProfileManager.this.notifyProfileListeners();
                if (callback != null) {
                    callback.success();
                }
            }

            public void onFailure(String errMsg) {
                if (callback != null) {
                    callback.failure(errMsg);
                }
            }
        });
    }

    public void onUserChanged() {
        // The old profile stays in memory until the fetched one replaces it.
        this.refreshProfile();
    }

    public interface ProfileUpdateListener {
        void onProfileUpdate();
    }
}
