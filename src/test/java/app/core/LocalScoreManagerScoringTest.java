package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaFormat;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.gop.GopListener;
import com.obvalia.gop.ScoreDetail;
import com.obvalia.gop.ScoreResult;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The device scores a take of a sentence from the take itself: a take as long as the sentence
 * takes to say scores higher than a near-silent one, and higher than a take cut short.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScoreManagerScoringTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        LocalScoreManager.INSTANCE.init();
        TestAppHolder.waitFor(() -> LocalScoreManager.INSTANCE.isEnabled());
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        // local scoring stays off for later tests, as before init
        Field initialized = LocalScoreManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(LocalScoreManager.INSTANCE, false);
    }

    @Test
    public void aLouderTakeOfTheSentencesLengthScoresHigher() throws Exception {
        ScoreResult quiet = take((short) 60, 1400);
        ScoreResult loud = take((short) 6000, 1400);
        ScoreResult cutShort = take((short) 6000, 600);

        assertEquals(3, loud.wordscore.size());
        assertTrue(quiet.totalscore.score + " < " + loud.totalscore.score,
                quiet.totalscore.score < loud.totalscore.score);
        assertTrue(cutShort.totalscore.score + " < " + loud.totalscore.score,
                cutShort.totalscore.score < loud.totalscore.score);
    }

    /** Reads "The red hen" for the given time from a microphone that hears a tone of the given amplitude. */
    private static ScoreResult take(final short amplitude, long millis) throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short sample = (i / 2) % 40 < 20 ? amplitude : (short) -amplitude;
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                try {
                    // 16 kHz, 16-bit mono: 32 bytes a millisecond, as a microphone delivers them
                    Thread.sleep(sizeInBytes / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        final ScoreResult[] scored = {null};
        LocalScoreManager.INSTANCE.startRecording("The red hen", new GopListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onScoreResult(String audioFilePath, ScoreResult result) {
                scored[0] = result;
            }

            @Override
            public void onPartialResult(ScoreDetail detail) {
            }
        });
        Thread.sleep(millis);
        LocalScoreManager.INSTANCE.stopRecording();
        TestAppHolder.waitFor(() -> scored[0] != null);
        return scored[0];
    }
}
