package cn.cydevex.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A child's age from the birthday, as profile screens show it: whole years, else months over one,
 * else one month.
 */
@RunWith(RobolectricTestRunner.class)
public class DateFormatUtilsTest {

    private static long before(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    @Test
    public void ageIsShownInYearsThenMonths() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("3 years old", DateFormatUtils.formatRelative(context, before(Calendar.YEAR, 3)));
        assertEquals("5 months old", DateFormatUtils.formatRelative(context, before(Calendar.MONTH, 5)));
        assertEquals("1 month old", DateFormatUtils.formatRelative(context, before(Calendar.DAY_OF_MONTH, 10)));
        assertEquals(3, DateFormatUtils.dayDiff(before(Calendar.YEAR, 3)));
    }
}
