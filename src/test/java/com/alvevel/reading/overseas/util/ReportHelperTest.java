package com.alvevel.reading.overseas.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics filter that picks which events also go to Adjust and Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {

    @Test
    public void passesListedTagsPurchaseSuccessesAndAddedTags() {
        ReportHelper helper = ReportHelper.INSTANCE;
        assertTrue(helper.isFiltered("app_open"));
        assertTrue(helper.isFiltered("vip_pur_success_7"));
        assertFalse(helper.isFiltered("book_show"));

        helper.addCustomTag("home_banner_click");
        assertTrue(helper.isFiltered("home_banner_click"));
    }
}
