/*
 * Holds drawable ids as public static int fields that any code can read or reassign: nine literal
 * values and eight copied from com.alvevel.reading.overseas.R.drawable when the class initializes.
 * The private constructor keeps it from being instantiated. Because no field is final, none is a
 * compile-time constant, so none can serve as a switch case label.
 */
package com.alvevel.lansavia;

public final class DrawableIds {

    private DrawableIds() {

    }

    /**
     * The literal values rise strictly from drawableIdA to drawableIdI, so no two share a value.
     */
    public static int drawableIdA = 2131231538;

    public static int drawableIdB = 2131231539;

    public static int drawableIdC = 2131231558;

    public static int drawableIdD = 2131231559;

    public static int drawableIdE = 2131231565;

    public static int drawableIdF = 2131231566;

    public static int drawableIdG = 2131231567;

    public static int drawableIdH = 2131232308;

    public static int drawableIdI = 2131232310;

    // Named ids that callers read, from R.
    public static int chineseGameBackground = com.alvevel.reading.overseas.R.drawable.chineseGameBackground;
    public static int gameNodeLocked = com.alvevel.reading.overseas.R.drawable.gameNodeLocked;
    public static int gameNodeUnlocked = com.alvevel.reading.overseas.R.drawable.gameNodeUnlocked;
    public static int homeBackgroundEn = com.alvevel.reading.overseas.R.drawable.homeBackgroundEn;
    public static int homeBackgroundZh = com.alvevel.reading.overseas.R.drawable.homeBackgroundZh;
    public static int numCoverFirst = com.alvevel.reading.overseas.R.drawable.numCoverFirst;
    public static int numCoverSecond = com.alvevel.reading.overseas.R.drawable.numCoverSecond;
    public static int numCoverThird = com.alvevel.reading.overseas.R.drawable.numCoverThird;
}
