package app.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

/**
 * Styles a part of a text.
 */
public abstract class SpanStyler {

    /**
     * The text with its part from start, length characters long, drawn at sizePx pixels. A part
     * that does not lie inside the text leaves the text plain.
     */
    public static SpannableString highlight(int start, int length, String text, int sizePx) {
        SpannableString spannableString = new SpannableString(text);
        if (start >= 0 && length > 0 && start + length <= text.length()) {
            spannableString.setSpan(new AbsoluteSizeSpan(sizePx), start, start + length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
