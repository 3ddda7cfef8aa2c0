package com.alvevel.lansavia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.ImageLoaderManager;
import cn.cydevex.video.ui.VideoPlayFragment;
import com.alvevel.lansavia.QuizDialogHelper;
import com.obvalia.log.JsonMap;
import res.ResId;
import com.alvevel.business.app.TestAppHolder;

/**
 * The quiz's video screen (route /app/play/video): launch hands the options on in the intent, the
 * screen plays the path in its fragment, and back ends it unless a quiz video asks to stay.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Before
    public void setUp() {
        ImageLoaderManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        QuizDialogHelper.INSTANCE.setVideoPlayback(false, "");
    }

    @Test
    public void launchedVideoPlaysAndBackEndsTheScreen() {
        JsonMap params = new JsonMap();
        params.put("path", "/sdcard/lansavia/guide.mp4");
        params.put("forceland", true);
        VideoPlayActivity activity = TestAppHolder.open(VideoPlayActivity.class, host -> VideoPlayActivity.launch(host, params));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotNull((VideoPlayFragment) activity.getSupportFragmentManager().findFragmentById(ResId.videoFragment));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
