package com.alvevel.dailystudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.config.TestVipService;
import app.study.callback.ServiceRegistry;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.dailystudy.DailyStudyListActivity;
import com.alvevel.dailystudy.R;
import com.obvalia.account.AccountManager;
import com.obvalia.daltenix.list.ui.BookDifficultyListActivity;
import com.obvalia.utils.dialog.SimpleDialog;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void startRefreshesVipStateWhenMainQueueIsIdle() {
        TestVipService vipService = new TestVipService(false);
        ServiceRegistry.getInstance().putObject("/profile/user", vipService);

        Robolectric.buildActivity(HomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(vipService.refreshes > 0);
    }

    /**
     * The home ad the server offers pops up with its text; its button closes it, opens the ad's
     * page and the server records the ad as seen.
     */
    @Test
    public void adPopUpButtonClosesItAndRecordsTheAdAsSeen() throws Exception {
        AccountManager account = TestAppHolder.installWithGuest();
        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(false));
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestAppHolder.waitFor(() -> adPopUp(home) != null && adPopUp(home).getView() != null);

        TextView title = adPopUp(home).requireView().findViewById(R.id.tvTitle);
        assertEquals("New books every week", title.getText().toString());
        TextView desc = adPopUp(home).requireView().findViewById(R.id.tvDesc);
        assertEquals("Find this week's new picture books in the library.", desc.getText().toString());
        adPopUp(home).requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(adPopUp(home) != null && adPopUp(home).isAdded());
        assertEquals(BookDifficultyListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Store.User user = LocalServerAddressPlugin.server().store().users.get(account.getUserId());
        TestAppHolder.waitFor(() -> user.seenAds.contains(701L));
    }

    private static SimpleDialog adPopUp(HomePageActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleDialog) {
                return (SimpleDialog) fragment;
            }
        }
        return null;
    }

    /**
     * The home tab of the started app: the server's pop-up (its first ad the user has not seen) over
     * the server's module feed, whose daily-reading entry opens the graded-reading path.
     */
    @Test
    public void homeTabListsTheServersModulesAndOpensTheDailyReadingPath() throws Exception {
        TestAppHolder.installWithGuest();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView modules = home.findViewById(R.id.rcvList);
        TestAppHolder.waitFor(() -> modules.getAdapter().getItemCount() > 1
                && modules.findViewHolderForAdapterPosition(0) != null);

        TestAppHolder.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("BYdialogTag") != null);
        DialogFragment popUp = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("BYdialogTag");
        assertEquals("New books every week", ((TextView) popUp.requireDialog().findViewById(R.id.tvTitle)).getText().toString());

        View daily = modules.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Daily reading", ((TextView) daily.findViewById(R.id.tvTitle)).getText().toString());
        daily.findViewById(R.id.vBtnBg).performClick();
        assertEquals(DailyStudyListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A theme's book row: its "more" opens the difficulty list of that theme (as the book library's "more" does). */
    @Test
    public void themeRowsMoreOpensTheThemesBookList() throws Exception {
        TestAppHolder.installWithGuest();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        RecyclerView modules = home.findViewById(R.id.rcvList);
        TestAppHolder.waitFor(() -> modules.getAdapter().getItemCount() > 1
                && modules.findViewHolderForAdapterPosition(1) != null);

        View theme = modules.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Animals", ((TextView) theme.findViewById(R.id.tvTitle)).getText().toString());
        theme.findViewById(R.id.tvMore).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDifficultyListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1L, started.getLongExtra("theme_id", -1));
    }
}
