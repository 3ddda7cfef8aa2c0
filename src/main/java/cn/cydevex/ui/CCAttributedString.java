package cn.cydevex.ui;

import android.widget.TextView;

/**
 * Shows server text that carries its styling as HTML tags (colours, bold) in a TextView.
 */
public class CCAttributedString {
    public static void setAttributedText(TextView textView, String text) {
        textView.setText(AppHelper.htmlLableWithHtmlTag(textView.getContext(), text));
    }
}
