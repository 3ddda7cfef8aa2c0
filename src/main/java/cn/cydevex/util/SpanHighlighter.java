package cn.cydevex.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import app.util.Logger2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 对TextView等中要高亮显示的字符串进行匹配；然后调用setText(spannableString);
 */
public abstract class SpanHighlighter {

    /**
     * 返回匹配regex的高亮字符串。
     *
     * @param colorId       要高亮的颜色
     * @param text          原始文本
     * @param regex         要匹配的字符串（可为正则表达式），忽略大小写
     * @return 高亮后的字符串
     */
    public static SpannableString highlight(int colorId, String text, String regex) {
        // Null text becomes empty, so an empty, unhighlighted string is returned.
        if (text == null) {
            text = "";
        }
        // colorId is passed to ForegroundColorSpan as a colour value, not as a resource id.
        SpannableString spannableString = new SpannableString(text);
        try {
            // Text is lowercased and the pattern is compiled case-insensitively, and the match
            // offsets are applied to the original text.
            final String textLower = text.toLowerCase();
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            Matcher matcher = pattern.matcher(textLower);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(colorId), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            Logger2.error("match exception:" + e.getMessage());
        }
        return spannableString;
    }

}
