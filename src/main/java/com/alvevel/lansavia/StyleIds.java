/*
 * Holds four literal ints, styleIdA to styleIdD, plus four permission-dialog fields that read
 * com.alvevel.reading.overseas.R.string entries rather than styles; permissionDialogCancel reads
 * the shared cancel string. All are non-final static fields.
 */
package com.alvevel.lansavia;

public final class StyleIds {

    private StyleIds() {

    }

    public static int styleIdA = 2131755880;

    public static int styleIdB = 2131755885;

    public static int styleIdC = 2131755886;

    public static int styleIdD = 2131755887;

    public static int permissionDialogTitle = com.alvevel.reading.overseas.R.string.quiz_permission_title;

    public static int permissionDialogContent = com.alvevel.reading.overseas.R.string.quiz_permission_content;

    public static int permissionDialogCancel = com.alvevel.reading.overseas.R.string.cancel;

    public static int permissionDialogSettings = com.alvevel.reading.overseas.R.string.quiz_permission_settings;

}
