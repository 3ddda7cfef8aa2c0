package com.alvevel.lansavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.SdkGlobals;
import app.util.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LansaViaTrackerTest {

    @After
    public void tearDown() {
        SdkGlobals.visionDataTable = null;
        LansaViaTracker.reset();
    }

    @Test
    public void challengeIdIsTheUserIdFollowedByTheTimeUntilReset() {
        SdkGlobals.visionDataTable = new UserSession() {
            @Override
            public String getUserName() {
                return "kid";
            }

            @Override
            public long getUserId() {
                return 42L;
            }

            @Override
            public void setUserChangeListener(OnUserChangedListener onUserChangeListener) {
            }
        };
        long before = System.currentTimeMillis();

        LansaViaTracker.generateChallengeId();

        String id = LansaViaTracker.getChallengeId();
        assertTrue(id, id.startsWith("42"));
        assertTrue(id, Long.parseLong(id.substring(2)) >= before);

        LansaViaTracker.reset();
        assertEquals("-1", LansaViaTracker.getChallengeId());
    }
}
