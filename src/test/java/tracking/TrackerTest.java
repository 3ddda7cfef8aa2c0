package tracking;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A performance trace records its measures as Firebase metrics and attributes when it ends. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @After
    public void disable() {
        Tracker.setEnabled(false);
    }

    @Test
    public void finishedTraceCarriesItsMetricsAndState() {
        Tracker.setEnabled(true);
        Tracker tracker = Tracker.start("video_play");
        Map<String, String> measures = new HashMap<>();
        measures.put("rate", "0.857");
        measures.put("net_cost", "0");
        measures.put("page", "cartoon");

        tracker.track(measures);

        String logged = lastTraceLog();
        assertTrue(logged, logged.startsWith("trace video_play "));
        assertTrue(logged, logged.contains("metrics {rate=85}"));
        assertTrue(logged, logged.contains("page=cartoon"));
    }

    private static String lastTraceLog() {
        String message = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebasePerformance")) {
            message = item.msg;
        }
        return message;
    }
}
