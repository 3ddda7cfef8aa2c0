package com.obvalia.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Analytics events reach the report hook the app installs at start-up (UiCreateFirstTask hands
 * them on to Firebase, Adjust and Facebook) with their attributes as text.
 */
@RunWith(RobolectricTestRunner.class)
public class UMAnalyticsHelperTest {
    private final List<String> reported = new ArrayList<>();

    @Test
    public void eventReachesTheReportHookWithTextAttributes() {
        UMAnalyticsHelper.setIReportEvent(new UMAnalyticsHelper.IReportEvent() {
            @Override
            public Map<String, String> onReportEventBefore(Context context, String eventId, String tag, Map<String, String> ex) {
                return ex;
            }

            @Override
            public void onReportEventAfter(Context context, String eventId, String tag, Map<String, String> ex) {
                reported.add(eventId + "/" + tag + "/" + ex);
            }
        });
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("bookid", 42);
        attributes.put("empty", null);

        UMAnalyticsHelper.reportEvent(RuntimeEnvironment.getApplication(), UMAnalyticsHelper.kEventShare,
                UMAnalyticsHelper.kTagShare, attributes);
        // Without a tag the event goes out bare and the hook is not asked.
        UMAnalyticsHelper.reportEvent(RuntimeEnvironment.getApplication(), UMAnalyticsHelper.kEventShare, "", attributes);

        UMAnalyticsHelper.setIReportEvent(null);
        assertEquals(1, reported.size());
        assertEquals(UMAnalyticsHelper.kEventShare + "/" + UMAnalyticsHelper.kTagShare + "/{bookid=42}", reported.get(0));
    }
}
