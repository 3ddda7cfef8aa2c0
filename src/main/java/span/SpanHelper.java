package span;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

/**
 * Sets a text size (in px), a colour or a click handler on a part of a text.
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

    /**
     * Colours the part of text from start over length characters.
     */
    public static SpannableString create(int start, int length, String text, int color) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(color), start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Appends text in color, without underline, that calls listener when tapped (the view needs
     * LinkMovementMethod).
     */
    public static void appendClickable(SpannableStringBuilder builder, String text, final int color,
                                       final View.OnClickListener listener) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colours the first occurrence of part in builder and sets its size in dp.
     */
    public static void setColorAndSize(SpannableStringBuilder builder, String part, int color, int sizeDp) {
        int start = builder.toString().indexOf(part);
        if (start < 0) {
            return;
        }
        int end = start + part.length();
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
