/*
 * Reports the VIP book privilege directly from UserProfileManager's isVip2 flag; init does
 * nothing.
 */
package com.alvevel.reading.overseas.app.module;

import android.content.Context;

import daltenix.VipBookPrivilegeProvider;

import com.alvevel.reading.profile.user.UserProfileManager;

public class DalteNixConfig implements VipBookPrivilegeProvider {
    public void init(Context context) {

    }

    @Override
    public boolean hasVipBookPrivilege() {
        return UserProfileManager.getInstance().isVip2();
    }
}
