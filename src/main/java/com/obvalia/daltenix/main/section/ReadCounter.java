/*
 * Keeps a per-user counter in the common preferences, stored under the given key followed by the
 * current user id, so key "k" for user 42 is stored under "k42".
 */
package com.obvalia.daltenix.main.section;

import app.ui.base.AppInstance;
import account.auth.AccountManager;

public class ReadCounter {

    /**
     * Reads the stored value, adds one, writes it back with apply() and returns the new count, so
     * the first call returns 1.
     */
    public static int incrementTimes(String bookKey) {
        int times = getTimes(bookKey) + 1;
        AppInstance.getInstance().getCommonPreferences().edit().putInt(
                bookKey + AccountManager.current().getUserId(), times).apply();
        return times;
    }

    public static int getTimes(String bookKey) {
        return  AppInstance.getInstance().getCommonPreferences().getInt(
                bookKey + AccountManager.current().getUserId(), 0);
    }
}
