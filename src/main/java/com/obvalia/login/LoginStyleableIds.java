package com.obvalia.login;

/** Resource ids by name, from R. */
public final class LoginStyleableIds {
    public static int text = R.id.text;

    private LoginStyleableIds() {
    }
}
