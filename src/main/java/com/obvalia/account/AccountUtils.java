package com.obvalia.account;

import org.json.JSONObject;

public abstract class AccountUtils {

    /**
     * Marks the session as a signed-in non-guest and applies member info, but does not save; call
     * saveCurrentAccount to persist.
     */
    public static void applyAccountJson(JSONObject data) {
        long uid = data.optLong("mid");
        String password = data.optString("pw");
        String token = data.optString("token");
        AccountManager2 instance = AccountManager2.getInstance();
        instance.updateSession(false, uid, password, token);
        instance.updateMemberInfo(data);
    }

    public static boolean isValidAccount(JSONObject data) {
        long mid = null == data ? 0L : data.optLong("mid");
        // A missing object, or a missing or non-numeric mid, reads as 0 and counts as invalid.
        return mid > 0L;
    }

    public static void saveCurrentAccount() {
        AccountManager2.getInstance().saveAccount();
    }
}
