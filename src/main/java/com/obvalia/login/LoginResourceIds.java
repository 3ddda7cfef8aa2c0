package com.obvalia.login;

/** Resource ids by name, from R. */
public final class LoginResourceIds {
    public static int phoneHint = R.string.phone_hint;

    private LoginResourceIds() {
    }
}
