package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * The device id: the id the app sends with its requests is the one the server registered
 * the start-up's guest under; it is stored, and a new start (no id in the process) reads the same
 * one back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void theDeviceIdTheServerKnowsIsKeptForTheNextStart() throws Exception {
        AccountManager account = TestAppHolder.installWithGuest();
        Context context = RuntimeEnvironment.getApplication();
        String id = DeviceUtils.getDeviceId(context);
        assertTrue(id.length() >= 8);
        Store.User guest = LocalServerAddressPlugin.server().store().findByDevice(id);
        assertEquals(account.getUserId(), guest.mid);

        LocalServerAddressPlugin.clear(DeviceUtils.class, "cachedDeviceId");
        assertEquals(id, DeviceUtils.getDeviceId(context));
        assertEquals(id, context.getSharedPreferences("common", Context.MODE_PRIVATE).getString("device_id", ""));
    }
}
