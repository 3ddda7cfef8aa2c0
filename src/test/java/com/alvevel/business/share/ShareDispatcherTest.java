package com.alvevel.business.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.web.WebBridge;

import com.obvalia.data.SocialConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShareDispatcherTest {

    @Test
    public void systemShareOpensTheShareSheetWithTheTextAndReportsSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> reports = new ArrayList<>();

        new ShareDispatcher().shareText(SocialConfig.SocialType.kSystem, activity, "https://reading.example/book/7",
                new WebBridge.ShareListener() {
                    @Override
                    public void onShareStart(SocialConfig.SocialType type) {
                        reports.add("start " + type);
                    }

                    @Override
                    public void onShareResult(boolean success, SocialConfig.SocialType type) {
                        reports.add("result " + success + " " + type);
                    }
                });

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://reading.example/book/7", send.getStringExtra(Intent.EXTRA_TEXT));

        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, reports.size());
        assertEquals("result true kSystem", reports.get(1));
    }
}
