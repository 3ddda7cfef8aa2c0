/*
 * Holds resource ids as public static fields, and the private constructor prevents instances.
 */
package ui;

public final class ResourceIds {
    public static int firstResId = 2131821095;
    public static int secondResId = 2131821096;
    public static int webViewFragmentId = com.alvevel.reading.overseas.R.id.web_view_fragment;

    private ResourceIds() { }
}
