package cn.cydevex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.video.VideoProxyTest;

import cn.cydevex.util.DiskCacheManager;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * Voice playback: a voice url starts preparing at once, its listeners hear the status, and the
 * file is fetched into the disk cache for the next time; a looping voice starts again at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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

    @Test
    public void aLoopingVoiceStartsAgainInsteadOfEnding() throws Exception {
        String url = Uri.fromFile(VideoProxyTest.silenceWav(folder, 500)).toString();
        final List<VoicePlayerStatus> heard = new ArrayList<>();
        VoicePlayer.getInstance().registerListener(url, heard::add);

        VoicePlayer.getInstance().play(RuntimeEnvironment.getApplication(), url);
        VoicePlayer.getInstance().setLooping(true);
        // a few seconds, several times its length
        for (int i = 0; i < 100 && !heard.contains(VoicePlayerStatus.kComplete); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }

        assertFalse(heard.contains(VoicePlayerStatus.kComplete));
        assertEquals(VoicePlayerStatus.kPlaying, VoicePlayer.getInstance().getStatus());
    }
}
