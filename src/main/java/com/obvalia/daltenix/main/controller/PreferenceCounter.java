/*
 * Keeps integer counters in the common preferences. Each key is scoped to the current user by
 * appending the user id, so key "k" for user 42 is stored as "k42". A missing counter reads as 0.
 */
package com.obvalia.daltenix.main.controller;

import com.alvevel.business.app.AppHolder;
import com.obvalia.account.AccountManager2;

public abstract class PreferenceCounter {

    /**
     * Reads, adds one and writes back asynchronously with `apply`, returning the new value. For
     * example, a stored 1 becomes 2.
     */
    public static int incrementCounter(String k) {
        int counter = getCounter(k);
        counter += 1;
        AppHolder.getInstance().getCommonPreferences().edit().putInt(k + AccountManager2.getInstance().getUserId(), counter).apply();
        return counter;
    }

    public static int getCounter(String k) {
        return AppHolder.getInstance().getCommonPreferences().getInt(k + AccountManager2.getInstance().getUserId(), 0);
    }

}
