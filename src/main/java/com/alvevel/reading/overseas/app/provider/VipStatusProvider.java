/*
 * Feature gate registered as an ARouter route that is enabled exactly when UserProfileManager
 * reports isVip2; init does nothing.
 */
package com.alvevel.reading.overseas.app.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvevel.reading.profile.user.UserProfileManager;

import app.service.feature.FeatureGate;

@Route
public class VipStatusProvider implements FeatureGate {

    @Override
    public boolean isEnabled() {
        return UserProfileManager.getInstance().isVip2();
    }

    @Override
    public void init(Context context) {

    }
}
