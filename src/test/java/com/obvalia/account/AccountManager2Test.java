package com.obvalia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obvalia.image.Picture;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.network.UploadTask;

import app.util.TypedValue2;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alvevel.business.app.TestAppHolder;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * The account session against the stub server: guest registration, the stored session, token
 * refresh and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManager2Test {
    private StubServer server;
    private AccountHost host;
    private final List<Enum> events = new ArrayList<>();

    /** Requests as DefaultAccountHost sends them, with preferences of the test application. */
    private static class Host implements AccountHost {
        private final Context context = RuntimeEnvironment.getApplication();

        @Override
        public String getUrl(AccountUrlSuffix name) {
            return null;
        }

        @Override
        public HttpTask startRequest(String url, JSONObject data, HttpTask.Listener listener) {
            return new PostTask(url, HttpEngine.getHttpEngine(context), data, listener).execute();
        }

        @Override
        public SharedPreferences getPreferences() {
            return context.getSharedPreferences("account", Context.MODE_PRIVATE);
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public Picture getPicture2(int type, String hash) {
            return null;
        }

        @Override
        public HttpTask startUpload(String url, Collection files, JSONObject data, HttpTask.Listener listener) {
            return new UploadTask(url, HttpEngine.getHttpEngine(context), files, data, listener).execute();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        // The start-up registers a guest of its own; its answer lands before this test's requests.
        TestAppHolder.setUp();
        Context context = RuntimeEnvironment.getApplication();
        AccountManager.instance = null;
        host = new Host();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** The account's events (the start-up's web bundle download posts its own from its thread). */
    public void onEvent(TypedValue2 event) {
        if (event.getType() instanceof AccountEventType) {
            events.add(event.getType());
        }
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private AccountManager2 registeredGuest() throws Exception {
        final AccountManager2 manager = (AccountManager2) AccountManager.getInstance(host);
        final boolean[] finished = new boolean[1];
        manager.getMemberInfo().registerGuest(new GuestRegisterTask.GuestRegisterListener() {
            @Override
            public void onRegisterFinished(boolean succ, String errMsg) {
                finished[0] = succ;
            }
        });
        waitFor(() -> finished[0]);
        return manager;
    }

    @Test
    public void guestRegistrationStartsGuestSession() throws Exception {
        AccountManager2 manager = registeredGuest();
        assertTrue(manager.getUserId() > 0);
        assertTrue(manager.isGuest());
        assertTrue(manager.isLogin());
        assertEquals(manager.getToken(), manager.getUserName());
    }

    /** A listener that asks again from its own callback hears the answer of the new request. */
    @Test
    public void guestListenerAddedFromACallbackIsAnswered() throws Exception {
        final AccountManager2 manager = (AccountManager2) AccountManager.getInstance(host);
        final boolean[] finished = new boolean[1];
        final GuestRegisterTask.GuestRegisterListener again = new GuestRegisterTask.GuestRegisterListener() {
            @Override
            public void onRegisterFinished(boolean succ, String errMsg) {
                finished[0] = succ;
            }
        };
        manager.getMemberInfo().registerGuest(new GuestRegisterTask.GuestRegisterListener() {
            @Override
            public void onRegisterFinished(boolean succ, String errMsg) {
                manager.getMemberInfo().registerGuest(again);
            }
        });
        waitFor(() -> finished[0]);
    }

    @Test
    public void savedSessionLoadsBack() throws Exception {
        AccountManager2 manager = registeredGuest();
        AccountManager2 loaded = new AccountManager2(host);
        assertEquals(manager.getUserId(), loaded.getUserId());
        assertEquals(manager.getToken(), loaded.getToken());
        assertEquals(manager.getPassword2(), loaded.getPassword2());
    }

    @Test
    public void refreshTokenGetsNewToken() throws Exception {
        final AccountManager2 manager = registeredGuest();
        String oldToken = manager.getToken();
        final boolean[] finished = new boolean[1];
        manager.refreshToken(new RefreshTokenTask.AuthListener() {
            @Override
            public void onGetAuthFinished(boolean succ, String errMsg) {
                finished[0] = succ;
            }
        });
        waitFor(() -> finished[0]);
        assertNotEquals(oldToken, manager.getToken());
    }

    @Test
    public void logoutPostsEventsAndRegistersNewGuest() throws Exception {
        final AccountManager2 manager = registeredGuest();
        final long oldUid = manager.getUserId();
        // only what the logout posts (the app's own start-up tasks post theirs too)
        events.clear();
        manager.refreshSession();
        assertEquals(AccountEventType.kBeforeLoggedOut, events.get(0));
        assertEquals(AccountEventType.kLoggedOut, events.get(events.size() - 1));
        waitFor(() -> manager.getUserId() != 0 && manager.getUserId() != oldUid);
        assertTrue(manager.isGuest());
    }

    @Test
    public void quickLoginByCodeSignsInPhoneAccount() throws Exception {
        final AccountManager2 manager = registeredGuest();
        final String[] vtype = new String[1];
        manager.getMemberInfo().getVerifyCodeV2("86", "13800000001", 1,
                GetVerifyCodeV2Task.KVerifyCodeType.kEasyLogin, 0, null,
                new GetVerifyCodeV2Task.VerifyCodeV2Listener() {
                    @Override
                    public void onVerifyCodeResult(boolean succeed, String type, boolean needPictureCode, long pictureCodeID,
                                                   String pictureCodeURL, boolean alreadyRegister, String errorMsg) {
                        vtype[0] = succeed ? type : "";
                    }
                });
        waitFor(() -> vtype[0] != null);
        AccountRegisterFieldsV2 fields = new AccountRegisterFieldsV2();
        fields.area = "86";
        fields.type = 1;
        fields.phone = "13800000001";
        fields.code = server.store().codes.get("86-13800000001").code;
        fields.vtype = vtype[0];
        final boolean[] finished = new boolean[1];
        manager.getMemberInfo().loginRegisterV2(fields, new LoginRegisterV2Task.LoginRegisterV2Listener() {
            @Override
            public void onRegisterFinished(boolean succ, boolean isNew, String errMsg) {
                finished[0] = succ;
            }
        });
        waitFor(() -> finished[0]);
        assertFalse(manager.isGuest());
        assertEquals("13800000001", manager.getPhone());
    }
}
