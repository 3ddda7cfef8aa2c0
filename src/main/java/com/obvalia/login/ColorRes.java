package com.obvalia.login;

/** Resource ids by name, from R. */
public final class ColorRes {
    public static int main_blue = R.color.main_blue;
    public static int text_color_33 = R.color.text_color_33;

    private ColorRes() {
    }
    public static int text_color_99 = R.color.text_color_99;
}
