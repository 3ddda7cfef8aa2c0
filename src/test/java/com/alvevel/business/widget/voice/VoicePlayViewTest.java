package com.alvevel.business.widget.voice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.ids.ViewIds;

import cn.cydevex.web.VoicePlayer;
import cn.cydevex.web.VoicePlayerStatus;

import com.alvevel.business.app.TestAppHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;

/**
 * The voice play widget as a comment row shows it: it shows the clip's length, and a tap hands
 * the clip to the app's voice player, the spinner showing while it prepares.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayViewTest {
    @After
    public void tearDown() {
        VoicePlayer.getInstance().stop();
    }

    @Test
    public void tapPlaysTheClipWithTheSpinnerWhileItPrepares() throws Exception {
        TestAppHolder.installWithGuest();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        VoicePlayView voice = new VoicePlayView(screen, null);
        screen.setContentView(voice);
        String url = LocalServerAddressPlugin.server().store().url("/audio/voice/hello.mp3");
        // A comment's clip length is in seconds.
        voice.bindDuration(url, 3);
        assertEquals("3\"", ((TextView) voice.findViewById(ViewIds.tvTitle)).getText().toString());

        View tapArea = voice.getChildAt(0);
        tapArea.performClick();
        assertEquals(url, VoicePlayer.getInstance().getUrl());
        assertEquals(View.VISIBLE, voice.findViewById(ViewIds.ivLoading).getVisibility());
        assertEquals(VoicePlayerStatus.kPreparing, VoicePlayer.getInstance().getStatus());
    }
}
