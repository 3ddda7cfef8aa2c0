/*
 * Lazily creates one shared AccountManager with double-checked locking and gives access to it and
 * its member info.
 */
package com.obvalia.login.bindphone;

import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountService;
import com.obvalia.account.DefaultAccountHost;

/**
 * 初始化一次即可
 */

public class SdkHolder {

    private static volatile AccountManager sdk;

    public static AccountManager getSdk() {
        if (sdk != null) {
            return sdk;
        }
        synchronized (SdkHolder.class) {
            if (sdk == null) {
                sdk = AccountManager.getInstance(new DefaultAccountHost());
            }
        }
        return sdk;
    }

    public static AccountService getSdkSession() {
        // This goes through getSdk, so it creates the manager on first use.
        return getSdk().getMemberInfo();
    }
}
