package span;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Sets a text size (in px) on a part of a text.
 */
public class SpanHelper {

    public static SpannableString applySpan(int start, int length, String text, int sizePx) {
        return applySpan(start, length, new SpannableString(text), sizePx);
    }

    /**
     * Sets the size on the given spannable itself and returns it.
     */
    public static SpannableString applySpan(int start, int length, SpannableString text, int sizePx) {
        text.setSpan(new AbsoluteSizeSpan(sizePx), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
