/*
 * Registers itself as the account's user-change listener when init runs; each user change only
 * writes a log line.
 */
package com.alvevel.reading.overseas.account;

import com.alvevel.reading.overseas.app.application.AppInstances;

import app.util.Logger2;
import app.util.UserSession;

public class UserChangedHandler implements UserSession.OnUserChangedListener {
    public void init(){
        AppInstances.getAccount().setUserChangeListener(this);
    }

    @Override
    public void onUserChanged() {
        Logger2.info("reload data");
    }
}
