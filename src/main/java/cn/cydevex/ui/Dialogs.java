package cn.cydevex.ui;

import android.widget.TextView;

/**
 * Small view helpers for dialog and sheet contents.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * Shows text in view; a null text shows nothing.
     */
    public static void bindText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        view.setText(text == null ? "" : text);
    }
}
