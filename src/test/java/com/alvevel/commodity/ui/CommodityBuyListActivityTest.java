package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.commodity.CommodityModuleLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

@RunWith(RobolectricTestRunner.class)
public class CommodityBuyListActivityTest {

    @Test
    public void boughtListRouteOpensTheBuyerListOfThatCommodity() {
        new CommodityModuleLoader().initialize();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(activity, "/commodity/bought/list/801"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommodityBuyListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(801L, started.getLongExtra("commodity_id", 0));
    }
}
