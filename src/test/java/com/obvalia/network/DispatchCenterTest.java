package com.obvalia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvevel.business.app.TestAppHolder;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;

/**
 * Host dispatch and failover: the start-up asks the dispatch server for the hosts, the host it
 * names comes first and is kept for the next start; a failing host goes to the end of the list
 * and a host that answers again comes back to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchCenterTest {

    @Test
    public void startUpTakesTheDispatchedHostAndFailsOverToTheNext() throws Exception {
        TestAppHolder.setUp();
        String address = LocalServerAddressPlugin.server().address();
        String host = URI.create(address).getHost();
        TestAppHolder.waitFor(() -> host.equals(DispatchCenter.getCurHost()));
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getSharedPreferences("common", Context.MODE_PRIVATE)
                .getString(DispatchCenter.SCHEDULER, "").contains(host));

        DispatchCenter.exceptioinOnBaseUrl(address + DispatchCenter.kBaseUri);
        assertNotEquals(host, DispatchCenter.getCurHost());
        assertTrue(DispatchCenter.containHost(address));

        DispatchCenter.shift(address);
        assertEquals(host, DispatchCenter.getCurHost());
    }
}
