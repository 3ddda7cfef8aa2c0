package textutil;

/**
 * Text helpers for input fields.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text without leading and trailing whitespace (characters up to and including space), as
     * String.trim does, but for any CharSequence such as an Editable.
     */
    public static CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) <= ' ') {
            start++;
        }
        while (end > start && text.charAt(end - 1) <= ' ') {
            end--;
        }
        return text.subSequence(start, end);
    }
}
