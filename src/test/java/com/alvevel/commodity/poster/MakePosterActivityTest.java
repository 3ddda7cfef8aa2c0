package com.alvevel.commodity.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.commodity.CommodityModuleLoader;

import com.obvalia.log.JsonMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.Router;

@RunWith(RobolectricTestRunner.class)
public class MakePosterActivityTest {

    @Test
    public void posterRouteOpensThePosterMakerWithTheShareInfo() {
        new CommodityModuleLoader().initialize();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MakePosterActivity.PosterShareInfo info = new MakePosterActivity.PosterShareInfo();
        info.sharePrefix = "Ocean";
        info.imagePath = "https://img.app.example/poster/801.png";
        JsonMap params = new JsonMap();
        params.put("extra_share", info);

        assertTrue(Router.getInstance().open(activity, "/commodity/poster/make", params));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakePosterActivity.class.getName(), started.getComponent().getClassName());
        MakePosterActivity.PosterShareInfo sent =
                (MakePosterActivity.PosterShareInfo) started.getSerializableExtra("extra_share");
        assertEquals("Ocean", sent.sharePrefix);
        assertEquals(info.imagePath, sent.imagePath);
    }
}
