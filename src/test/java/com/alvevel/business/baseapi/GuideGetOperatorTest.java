package com.alvevel.business.baseapi;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Fetching a guide card: the card of that type, or a failure when the server has none.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideGetOperatorTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    private String fetch(String type) throws Exception {
        final String[] outcome = new String[1];
        GuideGetOperator.fetchGuideCard(type, new GuideGetOperator.GuideGetListener() {
            @Override
            public void onGuideGetSucc(GuideCard guideCard) {
                outcome[0] = guideCard.getTitle() + " / " + guideCard.getButtonText();
            }

            @Override
            public void onGuideGetFail() {
                outcome[0] = "none";
            }
        });
        TestAppHolder.waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void fetchesTheCardOfThatTypeOrFails() throws Exception {
        assertEquals("Listen first / OK", fetch("daltenix_curriculum_listen"));
        assertEquals("none", fetch("no_such_card"));
    }
}
