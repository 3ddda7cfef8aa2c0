package com.alvevel.reading.overseas.app.module;

import android.app.Activity;
import android.content.Context;

/**
 * Config registered for "/profile/be_vip"; init and vipForShellDouble both have empty bodies, so
 * neither takes any action.
 */
public class VipUpgradeConfig {
    public void init(Context context) {

    }

    public void vipForShellDouble(Activity activity) {

    }
}
