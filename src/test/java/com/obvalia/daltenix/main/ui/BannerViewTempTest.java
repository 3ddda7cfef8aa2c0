package com.obvalia.daltenix.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import banner.BannerItem;

import com.alvevel.business.server.QueryList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner carousel over a loaded list of banners: one drawn dot per banner below the pages. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTempTest {

    private static BannerItem banner(final String route) {
        return new BannerItem() {
            @Override public String getImageUrl() { return ""; }
            @Override public String getRoute() { return route; }
        };
    }

    @Test
    public void twoBannersShowADrawnDotEach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        BannerViewTemp bannerView = new BannerViewTemp(activity);
        root.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // a list as its query leaves it, with two banners loaded
        QueryList<BannerItem> banners = new QueryList<BannerItem>() {
            {
                addToList(banner("/daltenix/home"));
                addToList(banner("/daltenix/search"));
            }
            @Override protected String getQueryUrlSuffix() { return ""; }
            @Override protected BannerItem parseItem(JSONObject json) { return null; }
        };
        bannerView.setRatio(2f);
        bannerView.setList(banners);

        // the pager comes first, the dot row after it
        ViewGroup dots = (ViewGroup) bannerView.getChildAt(1);
        assertEquals(2, dots.getChildCount());
        for (int i = 0; i < dots.getChildCount(); i++) {
            assertTrue(dots.getChildAt(i).getBackground().getIntrinsicWidth() > 0);
        }
    }
}
