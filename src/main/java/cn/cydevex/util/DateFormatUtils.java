/*
 * Formats timestamps for display relative to the current time. formatTime asks buildPattern for a
 * format string holding one %s and fills that slot with the HH:mm time, so the day part comes from
 * buildPattern and the clock part from formatTime. formatRelative and dayDiff both read
 * DateTimeUtils.dateDifference between now and the timestamp.
 */
package cn.cydevex.util;

import android.content.Context;
import android.text.format.DateUtils;

import res.Strings;
import app.util.DateTimeUtils;
import app.util.DeviceUtils;

public abstract class DateFormatUtils {

    public static String formatTime(long timestamp) {
        String pattern = buildPattern(timestamp);
        String time = DateTimeUtils.formatWithPattern(timestamp, "HH:mm");
        return String.format(pattern, time);
    }

    public static int dayDiff(long timestampMilli) {
        DateTimeUtils.DateDiff diff = DateTimeUtils.dateDifference(
                System.currentTimeMillis(), timestampMilli);
        return diff.years;
    }

    public static String formatRelative(Context context, long timeStamp) {

        DateTimeUtils.DateDiff diff = DateTimeUtils.dateDifference(
                System.currentTimeMillis(), timeStamp);
        // The checks run in order: any whole year gives the years string, more than one month
        // gives the months string, and everything else, including exactly one month, falls back to
        // oneUnitAgo with a count of 1.
        if (diff.years > 0) {
            DateTimeUtils.DateDiff dateDiff = DateTimeUtils.dateDifference(
                    System.currentTimeMillis(), timeStamp);
            return context.getString(Strings.yearsAgo, dateDiff.years);
        } else if (diff.months > 1) {
            DateTimeUtils.DateDiff dateDiff = DateTimeUtils.dateDifference(
                    System.currentTimeMillis(), timeStamp);
            return context.getString(Strings.monthsAgo, dateDiff.months);
        }

        return context.getString(Strings.oneUnitAgo, 1);
    }

    private static String buildPattern(long timestamp) {
        long now = System.currentTimeMillis();
        String pattern = "";
        // Today and tomorrow keep the clock slot beside a day label, ahead of the label in Chinese
        // locales and behind it otherwise. Other days put the date first, e.g. 5 March of this
        // year gives "03-05 %s", which formatTime turns into "03-05 14:30".
        if (DateTimeUtils.isSameDay(timestamp, now)) {
            pattern += ((DeviceUtils.isChineseLocale() ? "今天 %s" : "%s Today"));
        } else if (DateTimeUtils.isSameDay(now + DateUtils.DAY_IN_MILLIS,
                timestamp)) {
            pattern += ((DeviceUtils.isChineseLocale() ? "明天 %s" : "%s Tomorrow"));
        } else if (DateTimeUtils.isSameYear(now, timestamp)) {
            pattern = DateTimeUtils.formatWithPattern(timestamp, "MM-dd") + " %s";
        } else {
            pattern = DateTimeUtils.formatWithPattern(timestamp, "yyyy-MM-dd") + " %s";
        }

        return pattern;
    }

}
