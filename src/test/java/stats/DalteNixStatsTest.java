package stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.ads2.AnalyticsFacade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Load timing of the offline picture-book H5 package, as the web page loaders report it. */
@RunWith(RobolectricTestRunner.class)
public class DalteNixStatsTest {

    private final List<String> events = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    @After
    public void tearDown() {
        AnalyticsFacade.setEventLogger(null);
    }

    private void installLogger() {
        AnalyticsFacade.setEventLogger(new AnalyticsFacade.EventLogger() {
            @Override
            public void logEvent(String eventName, Bundle props) {
                events.add(eventName);
                params.add(props);
            }

            @Override
            public void logPurchase(BigDecimal amount, Currency ccy, Bundle props) {
            }
        });
    }

    @Test
    public void reportsStagesOfOfflinePackagePages() {
        installLogger();
        String url = "cocos-daltenix://book/12";
        DalteNixStats.INSTANCE.begin(url);
        DalteNixStats.INSTANCE.recordOfflineInit(url);
        DalteNixStats.INSTANCE.recordWebInit(url);
        DalteNixStats.INSTANCE.recordWebRender(url);
        DalteNixStats.INSTANCE.report(url, "success", null, null);

        assertEquals(2, events.size());
        assertEquals("offline_pkg", events.get(1));
        Bundle report = params.get(1);
        assertEquals("success", report.getString("state"));
        assertEquals(url, report.getString("url"));
        assertEquals("", report.getString("failed_type"));
        assertEquals("cocos-daltenix", report.getString("type"));
    }

    @Test
    public void ignoresOtherPages() {
        installLogger();
        DalteNixStats.INSTANCE.begin("https://example.org/page");
        DalteNixStats.INSTANCE.report("https://example.org/page", "success", null, null);
        assertTrue(events.isEmpty());
    }
}
