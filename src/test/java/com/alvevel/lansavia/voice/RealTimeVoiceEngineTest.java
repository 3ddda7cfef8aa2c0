package com.alvevel.lansavia.voice;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The quiz's voice answers need a speech-service token: the quiz home fetches the user's from the server. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeVoiceEngineTest {

    @Test
    public void refreshGetsTheUsersTokenFromTheServer() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        long uid = TestAppHolder.installWithGuest().getUserId();
        RealTimeVoiceEngine.Companion.setTokenData(null);

        RealTimeVoiceEngine.Companion.checkAndRefreshToken();

        TestAppHolder.waitFor(() -> RealTimeVoiceEngine.Companion.tokenIsValid());
        assertEquals(server.store().users.get(uid).accessTokens.get("aliyuncs").token,
                RealTimeVoiceEngine.Companion.getTokenData().token);
    }
}
