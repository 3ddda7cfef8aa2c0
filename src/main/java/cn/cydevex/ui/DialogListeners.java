package cn.cydevex.ui;

import android.text.Html;
import android.widget.TextView;

/**
 * Text helpers for the contents of dialogs, sheets and cards.
 */
public final class DialogListeners {

    private DialogListeners() {
    }

    /**
     * Shows text in view; a null text shows nothing.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text == null ? "" : text);
    }

    /**
     * Shows html (simple tags such as font colour and bold) in view; a null html shows nothing.
     */
    public static void setHtml(TextView view, String html) {
        if (view == null) {
            return;
        }
        view.setText(html == null ? "" : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }
}
