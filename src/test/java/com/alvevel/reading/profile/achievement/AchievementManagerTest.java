package com.alvevel.reading.profile.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config.FeedService;
import app.ids.ViewIds;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

import cn.cydevex.ui.ActivityUtil;

/**
 * The achievement feed (/profile/achievement/check), as the home page asks it: the experience the
 * user gained since the last ask comes from the server and shows once as a shell pop-up; with
 * nothing gained it shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AchievementManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
    }

    private int requestFeed(FeedService feed) throws Exception {
        final boolean[] answered = new boolean[1];
        feed.requestFeed(0, 0, new ResultCallback() {
            @Override
            public void callback() {
                answered[0] = true;
            }

            @Override
            public boolean errCallback(String message) {
                return true;
            }
        });
        TestAppHolder.waitFor(() -> answered[0]);
        return feed.getMode();
    }

    @Test
    public void showsTheExperienceGainedOnceAsAShellPopUp() throws Exception {
        Store.User user = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());
        user.experience = 30;
        // shells gained with it make the gain text (experience and shells) on the way
        user.shells = 5;
        FeedService feed = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertEquals(1, requestFeed(feed));
        feed.showFeed(home);
        TestAppHolder.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("BYdialogTag") != null);
        Fragment popUp = home.getSupportFragmentManager().findFragmentByTag("BYdialogTag");
        assertEquals("+30", ((TextView) popUp.getView().findViewById(R.id.tvNum)).getText().toString());
        popUp.getParentFragmentManager().beginTransaction().remove(popUp).commitNow();

        // asked again with nothing new gained
        assertEquals(0, requestFeed(feed));
        feed.showFeed(home);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("BYdialogTag"));
    }

    @Test
    public void aLevelUpShowsTheLevelUpgradeAlert() throws Exception {
        Store.User user = server.store().users.get(AppHolder.getInstance().getAccount().getUserId());
        user.experience = 120;
        FeedService feed = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // a level-up is no shell pop-up (mode 0), but showing the feed brings up the alert
        assertEquals(0, requestFeed(feed));
        feed.showFeed(page);
        ViewGroup root = ActivityUtil.getRootView(page);
        TestAppHolder.waitFor(() -> root.getChildCount() > 0 && root.getChildAt(root.getChildCount() - 1) instanceof LevelUpgradeAlert);
        LevelUpgradeAlert alert = (LevelUpgradeAlert) root.getChildAt(root.getChildCount() - 1);
        assertEquals("Level 2", ((TextView) alert.findViewById(R.id.tv_title)).getText().toString());
        // its close icon closes it
        alert.findViewById(ViewIds.viewId36).performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertNull(alert.getParent());
    }
}
