package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.alvevel.business.app.TestAppHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** debug prints only when enabled, in 3072-character pieces; warn always prints. */
@RunWith(RobolectricTestRunner.class)
public class Logger2Test {

    @After
    public void tearDown() {
        Logger2.setEnabled(false);
    }

    @Test
    public void debugFollowsTheEnabledFlagAndSplitsLongMessages() {
        // The start-up's requests log through Logger2 too: their answers are in first.
        TestAppHolder.setUp();
        ShadowLog.clear();
        Logger2.setEnabled(false);
        Logger2.debug("hidden");
        Logger2.warn("shown");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AcmeLog");
        assertEquals(1, logs.size());
        assertEquals(Log.WARN, logs.get(0).type);

        Logger2.setEnabled(true);
        StringBuilder longMessage = new StringBuilder();
        for (int i = 0; i < 7000; i++) {
            longMessage.append('x');
        }
        Logger2.debug(longMessage.toString());
        logs = ShadowLog.getLogsForTag("AcmeLog");
        assertEquals(4, logs.size());
        assertTrue(logs.get(3).msg.endsWith("x"));
        assertEquals(Log.DEBUG, logs.get(3).type);
    }
}
