package com.obvalia.login.bindphone;

import account.auth.AccountApi;
import account.auth.AccountService;
import account.auth.DefaultAccountEnvironment;

/**
 * 初始化一次即可
 */

public class SdkHolder {

    /**
     * volatile so a thread taking the unlocked fast path sees a fully constructed instance.
     */
    private static volatile AccountService sdk;

    /**
     * Double-checked locking: creates the service once with the default environment, and later
     * calls skip the lock.
     */
    public static AccountService getSdk() {
        if (sdk != null) {
            return sdk;
        }
        synchronized (SdkHolder.class) {
            if (sdk == null) {
                sdk = AccountService.getInstance(new DefaultAccountEnvironment());
            }
        }
        return sdk;
    }

    public static AccountApi getSdkSession() {
        return getSdk().getAuthClient();
    }
}
