package com.alvevel.lansavia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.ImageLoaderManager;
import androidx.fragment.app.DialogFragment;
import cn.cydevex.video.ui.VideoPlayFragment;
import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.BaseWebView;
import com.alvevel.lansavia.QuizDialogHelper;
import com.alvevel.lansavia.QuizWebBridgeHandler;
import com.alvevel.lansavia.ViewIds;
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

    /**
     * A quiz video the result page plays (crazyWordGame.playVideo): back offers the video's exit
     * panel and the screen stays; the panel's quit ends it.
     */
    @Test
    public void backOnAQuizVideoOffersTheExitPanelWhoseQuitEndsTheScreen() throws Exception {
        TestAppHolder.setUp();
        VideoPlayActivity activity = TestAppHolder.open(VideoPlayActivity.class, host -> {
            BaseWebView webView = new BaseWebView(host);
            QuizWebBridgeHandler.INSTANCE.registerAllHandlers(webView);
            webView.loadUrl("file:///android_asset/page/index.html");
            WebBridge.JavascriptBridge page = (WebBridge.JavascriptBridge) shadowOf(webView).getJavascriptInterface("PalfishBridgeAndroid");
            try {
                page.call(new JSONObject().put("callId", "1").put("module", "crazyWordGame").put("method", "playVideo")
                        .put("param", new JSONObject().put("path", "/sdcard/lansavia/level7.mp4")).toString());
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        });
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        DialogFragment panel = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BYdialogTag");
        panel.requireDialog().findViewById(ViewIds.ivQuit).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Options without a path: the screen ends at once. */
    @Test
    public void launchedWithoutAPathEndsTheScreen() {
        VideoPlayActivity activity = TestAppHolder.open(VideoPlayActivity.class, host -> VideoPlayActivity.launch(host, new JsonMap()));

        assertTrue(activity.isFinishing());
    }
}
