package com.alvevel.reading.profile.achievement;

import static org.junit.Assert.assertEquals;

import app.config.CoinService;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The study-info service (/profile/study_info/get), as the shell store asks it: after a sync it
 * answers the user's study days from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyInfoManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    @Test
    public void answersTheStudyDaysOnceSynced() throws Exception {
        long uid = AppHolder.getInstance().getAccount().getUserId();
        server.store().users.get(uid).firstBookOfDay.put("2026-12-01", 1001L);
        server.store().users.get(uid).firstBookOfDay.put("2026-12-02", 1002L);
        CoinService studyInfo = (CoinService) ServiceRegistry.getObject("/profile/study_info/get");

        final boolean[] synced = new boolean[1];
        studyInfo.sync(uid, new ResultCallback() {
            @Override
            public void callback() {
                synced[0] = true;
            }

            @Override
            public boolean errCallback(String message) {
                return false;
            }
        });
        TestAppHolder.waitFor(() -> synced[0]);
        assertEquals(2, studyInfo.getCoins(uid));
    }

    /** Another member's days, synced in between, are not answered as the user's own. */
    @Test
    public void answersTheUsersOwnDaysAfterAnotherMemberWasSynced() throws Exception {
        long uid = AppHolder.getInstance().getAccount().getUserId();
        server.store().users.get(uid).firstBookOfDay.put("2026-12-01", 1001L);
        server.store().users.get(uid).firstBookOfDay.put("2026-12-02", 1002L);
        Store.User other = server.store().newUser(false);
        other.firstBookOfDay.put("2026-12-01", 1001L);
        CoinService studyInfo = (CoinService) ServiceRegistry.getObject("/profile/study_info/get");

        final boolean[] synced = new boolean[1];
        studyInfo.sync(other.mid, new ResultCallback() {
            @Override
            public void callback() {
                synced[0] = true;
            }

            @Override
            public boolean errCallback(String message) {
                return false;
            }
        });
        TestAppHolder.waitFor(() -> synced[0]);
        assertEquals(0, studyInfo.getCoins(uid));
        TestAppHolder.waitFor(() -> studyInfo.getCoins(uid) == 2);
    }
}
