package tracking;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.R;
import com.alvevel.dailystudy.picbook.PicBookDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * A performance trace records its measures as Firebase metrics and attributes when it ends; a
 * traced page reports its open once its server data is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @After
    public void disable() {
        Tracker.setEnabled(false);
    }

    /** The app's start-up sets the trace switch from the remote config on its own thread. */
    private static void enableAfterStartUp() throws InterruptedException {
        TestAppHolder.awaitUiInitTask();
        Tracker.setEnabled(true);
    }

    @Test
    public void finishedTraceCarriesItsMetricsAndState() throws InterruptedException {
        enableAfterStartUp();
        Tracker tracker = Tracker.start("video_play");
        Map<String, String> measures = new HashMap<>();
        measures.put("rate", "0.857");
        measures.put("net_cost", "0");
        measures.put("page", "cartoon");

        tracker.track(measures);

        String logged = traceLog("video_play");
        assertTrue(logged, logged.startsWith("trace video_play "));
        assertTrue(logged, logged.contains("metrics {rate=85}"));
        assertTrue(logged, logged.contains("page=cartoon"));
    }

    @Test
    public void aTracedPageReportsItsOpenOnceItsDataIsShown() throws Exception {
        enableAfterStartUp();
        TestAppHolder.installWithGuest();

        PicBookDetailActivity detail = Robolectric.buildActivity(PicBookDetailActivity.class,
                new Intent().putExtra(PicBookDetailActivity.KEY_BOOK_ID, 1001L)).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> "The Little Red Hen".contentEquals(title.getText()));

        String logged = traceLog("page_user_open");
        assertTrue(logged, logged.contains("page=PicBookDetailActivity"));
        assertTrue(logged, logged.contains("state=success"));
    }

    /** The last trace of this name (the app's start-up traces its own steps too). */
    private static String traceLog(String name) {
        String message = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebasePerformance")) {
            if (item.msg.startsWith("trace " + name + " ")) {
                message = item.msg;
            }
        }
        return message;
    }
}
