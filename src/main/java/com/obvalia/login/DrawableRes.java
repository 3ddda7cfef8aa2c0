package com.obvalia.login;

/** Resource ids by name, from R. */
public final class DrawableRes {
    public static int bg_blue_corner_24 = R.drawable.bg_blue_corner_24;
    public static int shan_yan_back = R.drawable.shan_yan_back;
    public static int shan_yan_phone = R.drawable.shan_yan_phone;

    private DrawableRes() {
    }
}
