/*
 * Lazily builds one process-wide AccountManager2 and returns it, or its member info; getUser goes
 * through getAccount, so either call can be the one that creates it.
 */
package com.obvalia.login.util;

import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.account.AccountService;
import com.obvalia.account.DefaultAccountHost;

public abstract class AccountHelper {

    /**
     * Volatile so the unlocked first null check only ever sees a fully published reference.
     */
    private static volatile AccountManager2 instance;

    public static AccountManager2 getAccount() {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    instance = (AccountManager2) AccountManager.getInstance(new DefaultAccountHost());
                }
            }
        }
        return instance;
    }

    public static AccountService getUser() {
        return getAccount().getMemberInfo();
    }
}
