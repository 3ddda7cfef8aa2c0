/*
 * Implements the VIP and profile service interfaces by delegating to UserProfileManager and
 * AchievementManager, plus a LiveData used purely as a change signal. onStateChanged subscribes
 * lifecycle-bound observers to that LiveData. onDetach, which the manager calls after each
 * successful profile fetch, posts a fresh empty object to wake those observers.
 */
package com.alvevel.reading.profile.user;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.config.VipService;

import com.alvevel.business.service.profile.IReadProfileService;

import com.alvevel.reading.profile.achievement.AchievementManager;
import com.alvevel.reading.profile.achievement.ExpInfo;

import org.json.JSONObject;

/**
 * Exposes the profile manager's VIP state through VipService and IReadProfileService (both are
 * looked up under "/profile/user").
 */
public class UserProfileService implements VipService, IReadProfileService {
    private MutableLiveData liveData=new MutableLiveData();
    @Override
    public void refresh() {
        UserProfileManager.getInstance().refreshProfile();
    }

    @Override
    public void onAttach(Observer observer) {
        liveData.removeObserver(observer);
    }

    @Override
    public void onDetach() {
        // postValue delivers on the main thread and merges posts made before delivery into one, so
        // observers get a signal, not a count.
        liveData.postValue(new Object());
    }

    @Override
    public boolean isVip() {
        return UserProfileManager.getInstance().isVip2();
    }

    @Override
    public long getExpireTime() {
        // Answers with the remaining value from the experience info held by AchievementManager.
        // The manager sets that info on each fetch, and applyConfig can overwrite it.
        return AchievementManager.getInstance().getExpInfo().getRemain();
    }

    @Override
    public void addCallback(VipService.VipCallback Callback) {
        UserProfileManager.getInstance().refreshProfileWithCallback(Callback);
    }

    @Override
    public boolean isExpired() {
        // True only when the manager holds a profile that is VIP and carries the first-day-trial
        // flag.
        return UserProfileManager.getInstance().isFirstDayTrialVip();
    }

    @Override
    public void applyConfig(JSONObject jSONObject) {
        ExpInfo expInfo=new ExpInfo();
        expInfo.updateFrom(jSONObject);
        AchievementManager.getInstance().setExpInfo(expInfo);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Observer observer) {
        liveData.observe(source,observer);
    }

    /**
     * The listener hears every profile update until its owner is destroyed.
     */
    @Override
    public void addProfileListener(LifecycleOwner owner, final ProfileListener listener) {
        // The wrapper is kept in a final local because removal on destroy needs the identical
        // instance registered here.
        final UserProfileManager.ProfileUpdateListener updateListener = new UserProfileManager.ProfileUpdateListener() {
            @Override
            public void onProfileUpdate() {
                listener.onProfileUpdate();
            }
        };
        UserProfileManager.getInstance().addProfileListener(updateListener);
        owner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner source) {
                UserProfileManager.getInstance().removeProfileListener(updateListener);
            }
        });
    }
}
