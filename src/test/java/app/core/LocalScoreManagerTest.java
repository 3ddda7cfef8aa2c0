package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import androidx.collection.LongSparseArray;

import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.sqlite.model.PageRecordingScore;
import com.obvalia.gop.ScoreResult;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;


/**
 * A page read aloud and scored on the device is kept in the local score database under the
 * reader's current page, whether or not its upload goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalScoreManagerTest {

    @Before
    public void setUp() throws Exception {
        ReaderTestHost.setUp();
    }

    @After
    public void tearDown() throws Exception {
        // local scoring stays off for later tests, as before init
        Field initialized = LocalScoreManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(LocalScoreManager.INSTANCE, false);
    }

    @Test
    public void aScoredRecordingIsSavedForTheReadersPage() throws Exception {
        DalteNixFragment reader = ReaderTestHost.listenTo(1001L);
        File audio = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.aac");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[512]);
        }
        ScoreResult result = ScoreResult.fromJson("{\"sentence\":\"The little red hen found a seed.\",\"score\":30,"
                + "\"wordList\":[{\"word\":\"The\",\"score\":30,\"start\":0,\"end\":400}]}");

        // a device with 2 GB free: local scoring is not switched off as on a low device
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        // the recording lasts 2.4 s: the saved row keeps that duration (ms) for its upload
        ShadowMediaMetadataRetriever.addMetadata(audio.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2400");
        LocalScoreManager.INSTANCE.init();
        LocalScoreManager.INSTANCE.saveRecord(audio.getPath(), result, reader);

        long pageId = reader.currentPage().getPageId();
        ReaderTestHost.waitFor(() -> LocalScoreManager.INSTANCE.getLocalScores(1001L).get(pageId) != null);
        LongSparseArray<PageRecordingScore> scores = LocalScoreManager.INSTANCE.getLocalScores(1001L);
        PageRecordingScore saved = scores.get(pageId);
        assertEquals(audio.getPath(), saved.getAudioPath());
        assertEquals(2400, saved.getDuration());
        assertEquals(30, LocalScoreManager.INSTANCE.fromLocalScore(saved).getTotalScore().getScore());
        assertEquals(1, LocalScoreManager.INSTANCE.fromLocalScore(saved).getWordScores().size());
    }
}
