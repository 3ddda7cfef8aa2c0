package com.alvevel.business.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.ResourceIds;

/** The hidden debug menu: it opens only after more than ten taps, here to turn on the statistics prompt. */
@RunWith(RobolectricTestRunner.class)
public class DebugEnvSwitcherTest {

    @Test
    public void theEleventhTapOpensTheMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View logo = new View(activity);
        new DebugEnvSwitcher(activity).installEnvSwitcher(logo);
        View decor = activity.getWindow().getDecorView();

        for (int i = 0; i < 10; i++) {
            logo.performClick();
        }
        assertNull(decor.findViewById(ResourceIds.xc_edit_sheet_id));
        logo.performClick();

        View sheet = decor.findViewById(ResourceIds.xc_edit_sheet_id);
        assertNotNull(sheet);
        ViewGroup rows = sheet.findViewById(ResourceIds.xc_edit_sheet_items);
        assertEquals(6, rows.getChildCount());
        rows.getChildAt(2).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_show_statistics", false));
    }
}
