package com.obvalia.daltenix.learn.ui.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import app.core.LocalScoreManager;
import app.util.StoragePaths;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.learn.ui.common.DalteNixFragment;
import com.obvalia.daltenix.learn.ui.common.ReaderTestHost;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPage;
import com.obvalia.log.JsonMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Reading a picture book aloud: the record screen opens from its route with the book's pages; a
 * page read aloud is scored on the device and its score shown.
 */
@RunWith(RobolectricTestRunner.class)
public class DalteNixReadingActivityTest {

    @Before
    public void setUp() throws Exception {
        // a reader's recording belongs to an account: signed in as a guest
        TestAppHolder.installWithGuest();
        ReaderTestHost.setUp();
        // the reader records by hand: no take starts by itself when a page's sentence ends
        AppHolder.getInstance().getCommonPreferences().edit().putBoolean("read_auto_play", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        // local scoring stays off for later tests, as before init
        Field initialized = LocalScoreManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(LocalScoreManager.INSTANCE, false);
    }

    @Test
    public void aPageReadAloudIsScored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memory);
        // the device's start cue lasts 300 ms; its AAC encoder passes the samples through
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
        LocalScoreManager.INSTANCE.init();
        ReaderTestHost.waitFor(() -> LocalScoreManager.INSTANCE.isEnabled());

        DalteNixFragment reader = readBook(1);
        DalteNixReadingActivity activity = (DalteNixReadingActivity) reader.requireActivity();
        assertTrue(reader.isReadMode());
        // the stub's pages have text: each is one to read aloud, so the recorder shows
        assertEquals(View.VISIBLE, activity.vgRecorder.getVisibility());

        DalteNixPage page = reader.currentPage();
        activity.vgRecorder.toggleRecord(true);
        // the start cue plays, then the take runs for a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(1000);
        activity.vgRecorder.toggleRecord(true);
        ReaderTestHost.waitFor(() -> page.getScore() != null);

        assertNotNull(page.getAudioUrl());
        assertEquals(String.valueOf(page.getScore().getTotalScore().getScore()),
                activity.vgRecorder.scoreText.getText().toString());
    }

    @Test
    public void aTakeStoppedDuringTheStartCueDoesNotStart() throws Exception {
        // the device's start cue lasts 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        DalteNixFragment reader = readBook(1);
        DalteNixReadingActivity activity = (DalteNixReadingActivity) reader.requireActivity();

        activity.vgRecorder.toggleRecord(true);
        // a second tap before the cue ends stops the take
        activity.vgRecorder.toggleRecord(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertFalse(activity.vgRecorder.isRecording());
    }

    @Test
    public void aTakeScoredAfterThePageTurnedStaysOnItsPage() throws Exception {
        // the device's start cue lasts 300 ms; the take is scored by the server
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        DalteNixFragment reader = readBook(2);
        DalteNixReadingActivity activity = (DalteNixReadingActivity) reader.requireActivity();

        DalteNixPage page = reader.currentPage();
        activity.vgRecorder.toggleRecord(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the microphone's take of the page
        Files.write(new File(new File(StoragePaths.getInstance().getCacheDir(), "audio"),
                "daltenix_page_" + page.getPageId() + ".amr").toPath(), new byte[1024]);
        Thread.sleep(1000);
        activity.vgRecorder.toggleRecord(true);
        // the reader turns to the next page while the take is uploaded and scored
        reader.viewPager.setCurrentItem(1);
        ReaderTestHost.waitFor(() -> page.getScore() != null);

        assertNull(reader.currentPage().getScore());
    }

    /** Opens the book the way its route does, and waits until the reader shows at least the given number of pages. */
    private static DalteNixFragment readBook(int pages) throws Exception {
        JsonMap param = new JsonMap();
        param.put("book_id", 1001L);
        DalteNixReadingActivity activity = TestAppHolder.open(DalteNixReadingActivity.class,
                host -> DalteNixReadingActivity.start(host, param));
        DalteNixFragment reader = (DalteNixFragment) activity.getSupportFragmentManager().findFragmentByTag("reading_fragment_tag");
        ReaderTestHost.waitFor(() -> reader.viewPager.getAdapter() != null && reader.viewPager.getAdapter().getCount() >= pages);
        return reader;
    }
}
