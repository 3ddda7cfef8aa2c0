package app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.res.ErrorMessages;
import cn.cydevex.video.controller.MediaState;

/**
 * The playback engine on ExoPlayer: a prepared source starts by itself, reports its duration and
 * progress, plays to its end and plays again from the start on the user's tap; a source that can't be read ends in the error state with
 * the play-error toast.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProxyTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void preparedSourceStartsPlaysToTheEndAndReplaysFromTheStart() throws Exception {
        VideoProxy proxy = new VideoProxy();
        List<MediaState> states = new ArrayList<>();
        int[] duration = new int[1];
        proxy.setStateListener(states::add);
        proxy.setOnCompletionListener(null);
        proxy.setProgressListener((position, length) -> duration[0] = length);

        proxy.prepare(RuntimeEnvironment.getApplication(), Uri.fromFile(silenceWav(folder, 2000)).toString());
        waitFor(() -> states.contains(MediaState.PLAYBACKCOMPLETED));

        assertEquals(List.of(MediaState.INITIALIZED, MediaState.PREPARIING, MediaState.PREPARED, MediaState.STRARED,
                MediaState.PLAYBACKCOMPLETED), states);
        assertEquals(2000, duration[0]);
        assertEquals(2000, proxy.getCurrentPosition());
        // a tap after the end plays again from the start
        proxy.togglePlayPause();
        assertEquals(MediaState.STRARED, states.get(states.size() - 1));
        assertEquals(0, proxy.getCurrentPosition());
    }

    @Test
    public void unreadableSourceEndsInErrorWithThePlayErrorToast() throws Exception {
        VideoProxy proxy = new VideoProxy();
        List<MediaState> states = new ArrayList<>();
        int[] errors = new int[1];
        proxy.setStateListener(states::add);
        proxy.setOnErrorListener((player, what, extra) -> ++errors[0] > 0);

        proxy.prepare(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(folder.getRoot(), "gone.mp4")).toString());
        waitFor(() -> states.contains(MediaState.ERROR));

        assertEquals(1, errors[0]);
        assertFalse(proxy.isPrepared());
        assertEquals(RuntimeEnvironment.getApplication().getString(ErrorMessages.playError), ShadowToast.getTextOfLatestToast());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A mono 16-bit PCM WAV file of silence, {@code millis} long. */
    public static File silenceWav(TemporaryFolder folder, int millis) throws Exception {
        int rate = 8000;
        int bytes = rate * 2 * millis / 1000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        File file = folder.newFile("silence.wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            out.write(new byte[bytes]);
        }
        return file;
    }
}
