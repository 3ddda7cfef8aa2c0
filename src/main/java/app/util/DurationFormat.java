/*
 * Formats a count of seconds as minutes marked with ' and seconds marked with ", in a plain or a
 * zero-padded form.
 */
package app.util;

import java.util.Locale;

public abstract class DurationFormat {

    /**
     * Minutes are left out when zero and never roll into hours: 5 gives 5", 125 gives 2'5" and
     * 3700 gives 61'40".
     */
    public static String formatDuration(int sec) {
        StringBuilder text = new StringBuilder();
        int minute = sec / 60;
        int second = sec % 60;
        if (minute >  0) {
            text.append(String.format(Locale.getDefault(), "%d'", minute));
        }
        text.append(String.format(Locale.getDefault(), "%d\"", second));
        return text.toString();
    }

    /**
     * Pads each part to two digits, so 65 gives 01'05" and 600 gives 10'00". A negative input such
     * as -5 leaves minute 0 and second -5, so both parts fall to the zero branches and give
     * 00'00".
     */
    public static String formatDurationPadded(int sec) {
        StringBuilder text = new StringBuilder();
        int minute = sec / 60;
        int second = sec % 60;
        if (minute > 9) {
            text.append(String.format(Locale.getDefault(), "%d'", minute));
        }
        else if (minute > 0) {
            text.append(String.format(Locale.getDefault(), "0%d'", minute));
        }
        else {
            text.append("00'");
        }
        if (second > 9) {
            text.append(String.format(Locale.getDefault(), "%d\"", second));
        }
        else if (second > 0) {
            text.append(String.format(Locale.getDefault(), "0%d\"", second));
        }
        else {
            text.append("00\"");
        }
        return text.toString();
    }
}
