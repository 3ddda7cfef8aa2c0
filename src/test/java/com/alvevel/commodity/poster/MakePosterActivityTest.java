package com.alvevel.commodity.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.commodity.CommodityModuleLoader;

import com.obvalia.log.JsonMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import router.Router;
import com.alvevel.business.app.TestAppHolder;

@RunWith(RobolectricTestRunner.class)
public class MakePosterActivityTest {

    @Test
    public void posterRouteOpensThePosterMakerWithTheShareInfo() {
        new CommodityModuleLoader().initialize();
        MakePosterActivity.PosterShareInfo info = new MakePosterActivity.PosterShareInfo();
        info.sharePrefix = "Ocean";
        info.imagePath = "https://img.app.example/poster/801.png";
        JsonMap params = new JsonMap();
        params.put("extra_share", info);

        Intent started = TestAppHolder.startedFrom(from -> assertTrue(Router.getInstance().open(from, "/commodity/poster/make", params)));
        assertEquals(MakePosterActivity.class.getName(), started.getComponent().getClassName());
        MakePosterActivity.PosterShareInfo sent =
                (MakePosterActivity.PosterShareInfo) started.getSerializableExtra("extra_share");
        assertEquals("Ocean", sent.sharePrefix);
        assertEquals(info.imagePath, sent.imagePath);
    }
}
