/*
 * Works on epoch-millisecond timestamps in the device's default time zone. It computes calendar
 * differences, day starts, formatted strings and same-day or same-year checks. dateDifference
 * splits a span into years, months and days in a DateDiff holder. formatRelativeTime compares
 * calendar fields of now and the timestamp to choose a full date, a month-day date or a minute or
 * hour count. All pattern output goes through formatWithPattern into formatWithZone, and isSameDay
 * compares results of toDayStart, which delegates to startOfDay.
 */
package app.util;

import android.text.format.Time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class DateTimeUtils {

    // Date diff using Time
    public static DateDiff dateDifference(long dateStart, long dateEnd) {
        // Swaps reversed arguments, so dateStart is never after dateEnd below and either order
        // gives the same result.
        if (dateStart > dateEnd) return dateDifference(dateEnd, dateStart);
        DateDiff d = new DateDiff();
        // Calculate difference in Years, Months and Days
        Time time1 = new Time();
        time1.set(dateStart);
        Time time2 = new Time();
        time2.set(dateEnd);
        // Adjust Days
        if (time2.monthDay >= time1.monthDay) {
            // Example: Mar 10 to May 25 gives 15 days here, then 2 months and 0 years below.
            d.days = time2.monthDay - time1.monthDay;
        } else {
            // When the end day is the last day of its month, nothing is borrowed and days stays 0.
            // For example, Jan 31 to Feb 28 in a non-leap year gives 1 month 0 days.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateEnd);
            // Only borrow days when the end date is not the last day of its month
            if (time2.monthDay < c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                // Move back one month and borrow its remaining days
                c.add(Calendar.MONTH, -1);
                // Sum days
                d.days = c.getActualMaximum(Calendar.DAY_OF_MONTH) - time1.monthDay;
                // Example: Jan 20 to Mar 5 in a non-leap year borrows February, so 28 - 20 = 8,
                // plus 5 gives 13 days, and the decrement below makes it 1 month. If the start day
                // is not below the borrowed month's length, only the end day is counted.
                if (d.days > 0) d.days += time2.monthDay;
                else d.days = time2.monthDay;
                // time2 is a local Time, so this only shifts the month count. An end in January
                // yields -1, which the year step wraps: Dec 20 to Jan 5 gives 16 days, -1 - 11 =
                // -12 + 12 = 0 months and 1 - 1 = 0 years.
                time2.month--;
            }
        }

        // Adjust Months
        d.months = time2.month - time1.month;
        d.years = time2.year - time1.year;
        // Adjust Years
        if (d.months < 0) {
            // Example: Nov 2020 to Feb 2021 gives 1 - 10 = -9, so 3 months after adding 12, and 1
            // - 1 = 0 years.
            d.months += 12;
            d.years--;
        }

        return d;
    }

    public static long toDayStart(long timeCreated) {
        return startOfDay(timeCreated);
    }

    public static long startOfDay(long when) {
        // Calendar.set with these six fields does not touch MILLISECOND, so truncating to whole
        // seconds first is what leaves the result exactly at midnight.
        when = (when / 1000) * 1000;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(when);
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return cal.getTimeInMillis();
    }


    public static String formatDate(long timeCreated, String separator) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeCreated);
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1. There is no zero padding, so March 5 2021
        // with "-" gives 2021-3-5.
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        return year + separator + month + separator + date;
    }
    public static String formatRelativeTime(final long timeCreated) {
        long currentTime = System.currentTimeMillis();
        // A timestamp later than the clock returns the fixed "just now" label instead of a
        // negative count.
        if (currentTime < timeCreated) {
            return "刚刚";
        }
        StringBuilder sb = new StringBuilder();
        Date target = new Date();
        target.setTime(timeCreated);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int nowYear = calendar.get(Calendar.YEAR);
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(timeCreated);
        int createdYear = calendar.get(Calendar.YEAR);
        int createdDay = calendar.get(Calendar.DAY_OF_YEAR);
        // An earlier year gets year, month and day with the time. An earlier day of the same year
        // gets month and day with the time. The same day gets elapsed minutes or hours.
        if (createdYear < nowYear) {
            sb.append(formatWithPattern(timeCreated, "yy-MM-dd HH:mm"));
        } else if (createdDay < nowDay) {
            sb.append(formatWithPattern(timeCreated, "MM-dd HH:mm"));
        } else {
            long diff = currentTime - timeCreated;
            if (diff < 60 * 60 * 1000) {
                long m = diff / 1000 / 60;
                // Anything under a minute still shows as 1. For example, 90 seconds gives 1 and 59
                // min 59 s gives 59.
                if (m == 0)
                    m = 1;
                sb.append(m);
                sb.append("分钟前");
            } else {
                // Whole hours, truncated, so 3 h 50 min gives 3.
                sb.append(diff / 3600000);
                sb.append("小时前");
            }
        }
        return sb.toString();
    }

    public static String formatDateTime(long timeCreated) {
        return formatWithPattern(timeCreated, "yy-MM-dd HH:mm:ss");
    }

    public static String formatWithPattern(long timeCreated, String pattern) {
        return formatWithZone(timeCreated, pattern, TimeZone.getDefault());
    }
    public static String formatWithZone(long timeCreated, String pattern, TimeZone timeZone) {
        // The pattern is read in the default locale, and the zone set here applies only to this
        // new formatter instance.
        DateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZone);
        Date target = new Date();
        target.setTime(timeCreated);
        return format.format(target);
    }

    public static boolean isSameDay(long timestamp1, long timestamp2) {
        // Compares local midnights, so 23:59 and 00:01 of the next day count as different days.
        return toDayStart(timestamp1) == toDayStart(timestamp2);
    }

    public static boolean isSameYear(long oneTime, long anotherTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(oneTime);
        int oneYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(anotherTime);
        int anotherYear = calendar.get(Calendar.YEAR);
        return oneYear == anotherYear;
    }

    public static int getTimeZoneOffsetSeconds() {
        // Uses the raw offset without daylight saving, so UTC+8 gives 28800.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /**
     * Mutable result holder filled by dateDifference; every field starts at 0.
     */
    public static class DateDiff {
        public int years;
        public int months;
        public int days;

        public DateDiff() {
        }
    }
}
