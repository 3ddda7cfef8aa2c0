package com.obvalia.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** A client log line prints at the level its name gives ("w", "e"...); no level prints as info. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLoggerTest {

    @Test
    public void levelNamePicksThePriority() {
        ReportCache.printLog("net_callback_test", "timeout", "w");
        ReportCache.printLog("net_callback_test", "retry", null);

        List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("net_callback_test");
        assertEquals(Log.WARN, lines.get(0).type);
        assertEquals("timeout", lines.get(0).msg);
        assertEquals(Log.INFO, lines.get(1).type);
    }
}
