/*
 * Returns true the first time a key is checked and false afterwards. It records the key as "once_"
 * + key in the app's common preferences, so the answer persists across restarts. A null or empty
 * key always returns false.
 */
package com.alvevel.business.util;

import android.text.TextUtils;

import com.alvevel.business.app.AppHolder;

public final class OnceOnlyChecker {

    public static final OnceOnlyChecker INSTANCE = new OnceOnlyChecker();

    private OnceOnlyChecker() {
    }

    public final boolean tryConsumeOnce(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String actualKey = "once_" + key;
        if (AppHolder.getInstance().getCommonPreferences().getBoolean(actualKey, false)) {
            return false;
        }
        // apply() writes to disk in the background but updates the in-memory values at once, so a
        // repeat call in the same process already sees true.
        AppHolder.getInstance().getCommonPreferences().edit().putBoolean(actualKey, true).apply();
        return true;
    }
}
