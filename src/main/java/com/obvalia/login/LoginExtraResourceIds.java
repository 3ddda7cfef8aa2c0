package com.obvalia.login;

/** Resource ids by name, from R, that the login dialogs use beside views and strings. */
public final class LoginExtraResourceIds {
    /** Window animation of the dialogs that rise from the bottom. */
    public static int bottomDialogAnimation = R.style.LoginBottomDialogAnimation;

    private LoginExtraResourceIds() {
    }
}
