package cn.cydevex.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

/**
 * Text helpers for labels whose text the server sends with HTML tags.
 */
public class AppHelper {
    /**
     * The label's text with its HTML tags turned into styled spans; null reads as empty.
     */
    public static Spanned htmlLableWithHtmlTag(Context context, String text) {
        return Html.fromHtml(text == null ? "" : text, Html.FROM_HTML_MODE_LEGACY);
    }
}
