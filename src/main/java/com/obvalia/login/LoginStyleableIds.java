package com.obvalia.login;

/** Styleable arrays and their attribute indexes by name, from R. */
public final class LoginStyleableIds {
    public static int[] normalInputView = R.styleable.NormalInputView;
    public static int showZone = R.styleable.NormalInputView_showZone;
    public static int showCode = R.styleable.NormalInputView_showCode;
    public static int hint = R.styleable.NormalInputView_android_hint;
    public static int text = R.styleable.NormalInputView_android_text;
    public static int inputType = R.styleable.NormalInputView_android_inputType;

    private LoginStyleableIds() {
    }
}
