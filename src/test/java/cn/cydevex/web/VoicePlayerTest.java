package cn.cydevex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cydevex.util.DiskCacheManager;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Voice playback: a voice url starts preparing at once, its listeners hear the status, and the
 * file is fetched into the disk cache for the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
    }

    @After
    public void tearDown() {
        VoicePlayer.getInstance().stop();
    }

    @Test
    public void playingAVoiceCachesItsFile() throws Exception {
        String url = server.store().url("/audio/voice/hello.mp3");
        final List<VoicePlayerStatus> heard = new ArrayList<>();
        VoicePlayer.getInstance().registerListener(url, new WebBridge.VoiceStatusListener() {
            @Override
            public void onStatusChanged(VoicePlayerStatus status) {
                heard.add(status);
            }
        });

        VoicePlayer.getInstance().play(RuntimeEnvironment.getApplication(), url);

        assertEquals(url, VoicePlayer.getInstance().getUrl());
        assertEquals(VoicePlayerStatus.kPreparing, VoicePlayer.getInstance().getStatus());
        assertEquals(VoicePlayerStatus.kPreparing, heard.get(0));
        for (int i = 0; i < 100 && !DiskCacheManager.getInstance().hasCache(url); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(DiskCacheManager.getInstance().hasCache(url));
        assertTrue(DiskCacheManager.getInstance().getCachedFile(url).length() > 0);
    }
}
