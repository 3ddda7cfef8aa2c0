/*
 * Exposes achievement state and actions through the ProfileAccess interface by forwarding member
 * status, user id, result type, dialog display and requests to the AchievementManager singleton.
 * The observer and init methods have empty bodies, so nothing is stored or set up by them.
 */
package com.alvevel.reading.profile.achievement;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.service.PermissionChecker;
import app.service.profile.ProfileAccess;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * ARouter registers this class under this path, so other modules can look it up by path instead of
 * referring to the class.
 */
@Route(path = "/profile/achievement")
public class AchievementRouteService implements ProfileAccess {

    @Override
    public void setObserver(Observer<Object> observer){

    }

    @Override
    public void clearObserver(){

    }

    @Override
    public void observeWithOwner(LifecycleOwner lifecycleOwner, Observer<Object> observer) {

    }

    @Override
    public void requestWithCallback(int requestCode, int from, PermissionChecker permissionChecker){
        // All three arguments pass through unchanged to the shared manager instance.
        AchievementManager.getInstance().requestWithCallback(requestCode, from, permissionChecker);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isMember(){
        return AchievementManager.getInstance().isMember();
    }

    @Override
    public long getUserId(){
        return AchievementManager.getInstance().getUserId();
    }

    @Override
    public void showDialog(Activity activity){
        AchievementManager.getInstance().showDialog(activity);
    }

    @Override
    public int getResultType(){
        return AchievementManager.getInstance().getResultType();
    }
}
