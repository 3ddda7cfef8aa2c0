package com.obvalia.daltenix.base.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.daltenix.detail.ui.ProductDetailActivity;
import com.obvalia.daltenix.ralveno.ui.RalveNoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

@RunWith(RobolectricTestRunner.class)
public class DalteNixRouteLoaderTest {

    @Test
    public void productRoutesOpenTheirScreensAndAZeroIdOpensNothing() {
        new DalteNixRouteLoader().load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(activity, "/daltenix/product/detail/7"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7L, detail.getLongExtra("product_id", 0));

        assertTrue(Router.getInstance().open(activity, "/daltenix/product/show/3"));
        assertEquals(RalveNoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertFalse(Router.getInstance().open(activity, "/daltenix/product/detail/0"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
