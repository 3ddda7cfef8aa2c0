package com.obvalia.login.util;

import com.obvalia.login.bindphone.BindPhoneChecker;

/**
 * Helpers for third-party login checks. The class is abstract and has only static members, so it
 * is never instantiated.
 */
public abstract class ThirdpartOperator {

    public interface CheckBindListener {
        void onNeedForce();
        void onNotForce();
    }
    /**
     * Calls onNeedForce or onNotForce depending on the server's "bind" flag; a failed request or
     * a missing "ent" object counts as not forced (BindPhoneChecker sends the check).
     */
    public static void checkForceBind(final CheckBindListener checkForceBindListener) {
        // A listener that is null is allowed, and only the request is sent.
        BindPhoneChecker.checkBindPhone(checkForceBindListener == null ? null
                : new BindPhoneChecker.BindPhoneCallback() {
            @Override
            public void onBound() {
                checkForceBindListener.onNeedForce();
            }

            @Override
            public void onUnbound() {
                checkForceBindListener.onNotForce();
            }
        });
    }
}
