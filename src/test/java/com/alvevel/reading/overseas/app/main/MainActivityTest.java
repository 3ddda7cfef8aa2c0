package com.alvevel.reading.overseas.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.alvevel.business.web.PbbWebViewActivity;
import com.alvevel.dailystudy.home.HomePageActivity;
import com.alvevel.reading.my.ui.MineActivity;
import com.alvevel.reading.overseas.store.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main screen: its TabHost starts the home, cartoon, store and mine tabs as embedded activities. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnTheHomeTabAndSwitchesToTheMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabHost tabs = main.findViewById(android.R.id.tabhost);

        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertTrue(main.getCurrentActivity() instanceof HomePageActivity);
        assertEquals(main, main.getCurrentActivity().getParent());

        tabs.setCurrentTab(3);
        assertTrue(main.getCurrentActivity() instanceof MineActivity);
    }

    @Test
    public void aRouteExtraOpensItsPageAndAnInitTabSelectsTheStore() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("route", "https://example.com/news").putExtra("init_tab", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PbbWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(main.getCurrentActivity() instanceof StoreActivity);
    }
}
