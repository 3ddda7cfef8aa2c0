package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** debug prints only when enabled, in 3072-character pieces; warn always prints. */
@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @After
    public void tearDown() {
        Logger2.setEnabled(false);
    }

    /** This test's lines (the start-up's request threads log through Logger2 at the same time). */
    private static List<ShadowLog.LogItem> logsEndingWith(String text) {
        return ShadowLog.getLogsForTag("AcmeLog").stream().filter(log -> log.msg.endsWith(text)).collect(Collectors.toList());
    }

    @Test
    public void debugFollowsTheEnabledFlagAndSplitsLongMessages() {
        Logger2.setEnabled(false);
        Logger2.debug("hidden");
        Logger2.warn("shown");
        assertTrue(logsEndingWith("hidden").isEmpty());
        assertEquals(Log.WARN, logsEndingWith("shown").get(0).type);

        Logger2.setEnabled(true);
        StringBuilder longMessage = new StringBuilder();
        for (int i = 0; i < 7000; i++) {
            longMessage.append('x');
        }
        Logger2.debug(longMessage.toString());
        List<ShadowLog.LogItem> pieces = logsEndingWith("xxx");
        assertEquals(3, pieces.size());
        assertEquals(Log.DEBUG, pieces.get(2).type);
    }
}
