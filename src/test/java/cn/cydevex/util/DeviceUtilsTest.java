package cn.cydevex.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;

/**
 * The device id that the client log, the A/B groups and the app source read: it is the id
 * the server registered the start-up's guest under, and a new start reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void logAndGroupsSendTheDeviceIdOfTheGuest() throws Exception {
        AccountManager account = TestAppHolder.installWithGuest();
        Context context = RuntimeEnvironment.getApplication();
        String id = DeviceUtils.getDeviceId(context);
        assertEquals(account.getUserId(), LocalServerAddressPlugin.server().store().findByDevice(id).mid);

        LocalServerAddressPlugin.clear(DeviceUtils.class, "cachedDeviceId");
        assertEquals(id, DeviceUtils.getDeviceId(context));
    }
}
