package spans;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Highlights a keyword inside a text: the first place it occurs gets the colour and the text size
 * (in sp) given.
 */
public abstract class AutoHideController {

    public static SpannableStringBuilder highlight(SpannableStringBuilder text, String keyword, int color, int sizeSp) {
        int start = text.toString().indexOf(keyword);
        if (start >= 0 && !keyword.isEmpty()) {
            int end = start + keyword.length();
            text.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
