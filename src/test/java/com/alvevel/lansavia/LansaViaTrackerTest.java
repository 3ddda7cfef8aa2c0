package com.alvevel.lansavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LansaViaTrackerTest {

    @Test
    public void challengeIdIsTheUserIdFollowedByTheTimeUntilReset() throws Exception {
        // the session of the guest that the start-up registers
        String user = String.valueOf(TestAppHolder.installWithGuest().getUserId());
        long before = System.currentTimeMillis();

        LansaViaTracker.generateChallengeId();

        String id = LansaViaTracker.getChallengeId();
        assertTrue(id, id.startsWith(user));
        assertTrue(id, Long.parseLong(id.substring(user.length())) >= before);

        LansaViaTracker.reset();
        assertEquals("-1", LansaViaTracker.getChallengeId());
    }
}
