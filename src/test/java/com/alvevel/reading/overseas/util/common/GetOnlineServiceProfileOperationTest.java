package com.alvevel.reading.overseas.util.common;

import static org.junit.Assert.assertEquals;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.image.UserInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/** The market dialog's contact is the server's help-desk account, the same one on every ask. */
@RunWith(RobolectricTestRunner.class)
public class GetOnlineServiceProfileOperationTest {

    @Test
    public void profileIsTheServersHelpDeskAccount() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        AtomicReference<UserInfo> first = new AtomicReference<>();
        AtomicReference<UserInfo> second = new AtomicReference<>();

        GetOnlineServiceProfileOperation.getProfile(callback(first));
        TestAppHolder.waitFor(() -> first.get() != null);
        GetOnlineServiceProfileOperation.getProfile(callback(second));
        TestAppHolder.waitFor(() -> second.get() != null);

        assertEquals(server.store().onlineService.mid, first.get().id());
        assertEquals(server.store().data.getAsJsonObject("onlineservice").get("name").getAsString(), first.get().name());
        assertEquals(first.get().id(), second.get().id());
    }

    private static GetOnlineServiceProfileOperation.OnGetOnlineServiceInfo callback(AtomicReference<UserInfo> answer) {
        return new GetOnlineServiceProfileOperation.OnGetOnlineServiceInfo() {
            @Override
            public void onGetOnlineServiceInfoSuccess(UserInfo result) {
                answer.set(result);
            }

            @Override
            public void onGetOnlineServiceInfoFailed(String error) {
            }
        };
    }
}
