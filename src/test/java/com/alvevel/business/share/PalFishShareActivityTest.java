package com.alvevel.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.ChatMessageType;

import com.obvalia.data.SocialConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PalFishShareActivityTest {

    @Test
    public void shareToFriendsOpensTheFriendPickerWithTheSharedContent() {
        new ShareRouter().load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SocialConfig.SocialType> started = new ArrayList<>();
        ShareTarget target = new ShareTarget(ChatMessageType.kText, "https://reading.example/book/7");

        PalFishShareActivity.startShareWithCallback(activity, target, new WebBridge.ShareListener() {
            @Override
            public void onShareStart(SocialConfig.SocialType type) {
                started.add(type);
            }

            @Override
            public void onShareResult(boolean success, SocialConfig.SocialType type) {
            }
        });

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PalFishShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareTarget sent = (ShareTarget) intent.getSerializableExtra("object");
        assertEquals("https://reading.example/book/7", sent.getName());
        assertFalse(intent.getBooleanExtra("transmit", true));
        assertEquals(SocialConfig.SocialType.kPalfish, started.get(0));
    }
}
