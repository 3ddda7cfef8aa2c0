package com.alvevel.commodity.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.commodity.CommodityModuleLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvevel.business.app.TestAppHolder;

@RunWith(RobolectricTestRunner.class)
public class CommodityBuyListActivityTest {

    @Test
    public void boughtListRouteOpensTheBuyerListOfThatCommodity() {
        new CommodityModuleLoader().initialize();
        Intent started = TestAppHolder.routeIntent("/commodity/bought/list/801");
        assertEquals(CommodityBuyListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(801L, started.getLongExtra("commodity_id", 0));
    }
}
