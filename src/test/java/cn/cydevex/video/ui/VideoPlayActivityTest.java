package cn.cydevex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.ImageLoaderManager;
import res.DrawableResources;
import res.ResId;

/**
 * The full-screen video screen: it takes the video path from its intent, plays it in its
 * VideoPlayFragment with the common controls on top, and a close on the controls ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    @Before
    public void setUp() {
        ImageLoaderManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void videoPlaysUnderTheControlsAndCloseEndsTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = "file:///sdcard/video/lesson 1.mp4";
        Intent intent = new Intent(context, VideoPlayActivity.class)
                .putExtra("path", URLEncoder.encode(path, "utf-8"))
                .putExtra("forceland", true);

        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        VideoPlayFragment fragment = (VideoPlayFragment) activity.getSupportFragmentManager().findFragmentById(ResId.videoFragment);
        assertNotNull(fragment);
        assertSame(fragment.vgContainer, activity.controlView.getParent());
        // Until the player is prepared the mask and the loading animation cover the video.
        assertEquals(View.VISIBLE, fragment.imvVideoMask.getVisibility());
        assertEquals(View.VISIBLE, fragment.imvLoading.getVisibility());

        AbstractControlView.PlayStatus status = new AbstractControlView.PlayStatus();
        status.position = 45000;
        status.duration = 180000;
        activity.controlView.updatePlayStatus(status);
        assertEquals("00:45", ((TextView) activity.controlView.findViewById(ResId.textCurrent)).getText().toString());
        assertEquals("03:00", ((TextView) activity.controlView.findViewById(ResId.textDuration)).getText().toString());

        activity.controlView.getImgCloseView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void liftingFromTheThumbSeeksToWhereItIs() {
        Context context = RuntimeEnvironment.getApplication();
        PlayProgressView view = new PlayProgressView(context);
        view.layout(0, 0, 300, 60);
        view.setProgress(0.2f);
        final float[] seek = {-1f};
        view.setOnDragProgressListener(new PlayProgressView.DragProgressListener() {
            @Override
            public void onDraging() {
            }

            @Override
            public void onDragFinished(float progress) {
                seek[0] = progress;
            }
        });
        int thumbWidth = ContextCompat.getDrawable(context, DrawableResources.progressThumb).getIntrinsicWidth();
        float thumbCentre = 0.2f * (300 - thumbWidth) + thumbWidth / 2;

        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, thumbCentre, 30, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, thumbCentre, 30, 0));

        assertEquals(0.2f, seek[0], 0.01f);
    }
}
