package com.alvevel.reading.overseas.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.util.TypedValue2;

import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.WebViewManager;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.vip.PbbVipEvent;
import com.alvevel.business.vip.model.PbbVipPay;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * The reading extension the app's start-up installs on every web view: a page reporting a
 * purchase (payment.productPaySuccess) reaches the native screens as a PaySuccess event with the
 * page's package; a page's voice recording runs on the extension's recorder, a second start while
 * it records is refused without starting another recorder, and a page without the microphone is
 * told that recording is refused; a page's challenge message (pk.sendMessage) reaches
 * its class group on a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingWebViewImplHelperTest {
    public static class PaySuccessListener {
        final List<PbbVipPay> pays = new ArrayList<>();

        public void onEventMainThread(TypedValue2 event) {
            if (event.getType() == PbbVipEvent.PaySuccess) {
                pays.add((PbbVipPay) event.getValue());
            }
        }
    }

    @Test
    public void aPagesPurchaseReachesTheNativeScreensAsPaySuccess() throws Exception {
        BaseWebView webView = pageView();
        assertTrue(webView.getIWebViewHelper() instanceof ReadingWebViewImplHelper);
        WebBridge.JavascriptBridge page = bridge(webView);
        PaySuccessListener listener = new PaySuccessListener();
        EventBus.getDefault().register(listener);
        try {
            JSONObject param = new JSONObject().put("packageid", "pkg_50_books").put("packagetype", 1)
                    .put("channelid", 16).put("refer", "store");
            page.call(new JSONObject().put("callId", "1").put("module", "payment")
                    .put("method", "productPaySuccess").put("param", param).toString());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertEquals(1, listener.pays.size());
        assertEquals("pkg_50_books", listener.pays.get(0).getPackageid());
        assertEquals(1, listener.pays.get(0).getPackagetype());
        assertEquals(16, listener.pays.get(0).getChannelid());
    }

    @Test
    public void aPagesChallengeReachesItsClassGroup() throws Exception {
        TestAppHolder.installWithGuest();
        BaseWebView webView = pageView();
        WebBridge.JavascriptBridge page = bridge(webView);

        page.call(new JSONObject().put("callId", "1").put("module", "pk").put("method", "sendMessage")
                .put("param", new JSONObject().put("message", "beat my score").put("classid", 9301)).toString());
        List<Store.ChatMessage> sent = LocalServerAddressPlugin.server().store().chatMessages;
        TestAppHolder.waitFor(() -> !sent.isEmpty());
        assertEquals(9301, sent.get(0).target);
    }

    @Test
    public void aPagesRecordingRunsOnTheAppsRecorderAndTooShortIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        BaseWebView webView = pageView();
        WebBridge.JavascriptBridge page = bridge(webView);

        page.call(new JSONObject().put("callId", "1").put("module", "audio").put("method", "startRecord")
                .put("param", new JSONObject()).toString());
        shadowOf(Looper.getMainLooper()).idle();
        String started = shadowOf(webView).getLastEvaluatedJavascript();
        page.call(new JSONObject().put("callId", "2").put("module", "audio").put("method", "stopRecord")
                .put("param", new JSONObject()).toString());
        shadowOf(Looper.getMainLooper()).idle();
        String stopped = shadowOf(webView).getLastEvaluatedJavascript();

        assertTrue(started, started.endsWith("({\"callId\":\"1\",\"data\":{}})"));
        // stopped at once: the recorder refuses a recording shorter than its minimum
        assertTrue(stopped, stopped.contains("\"callId\":\"2\",\"error\":{\"domain\":\"audio\",\"code\":4"));
    }

    /** Keeps every recorder that starts, so a test can see whether each one was released. */
    @Implements(MediaRecorder.class)
    public static class StartedRecorders extends ShadowMediaRecorder {
        static final List<StartedRecorders> started = new ArrayList<>();

        @Implementation
        @Override
        protected void start() {
            super.start();
            started.add(this);
        }
    }

    @Test
    @Config(shadows = StartedRecorders.class)
    public void aSecondStartWhileRecordingLeavesNoRecorderRunning() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        StartedRecorders.started.clear();
        BaseWebView webView = pageView();
        WebBridge.JavascriptBridge page = bridge(webView);

        for (String callId : new String[]{"1", "2"}) {
            page.call(new JSONObject().put("callId", callId).put("module", "audio").put("method", "startRecord")
                    .put("param", new JSONObject()).toString());
            shadowOf(Looper.getMainLooper()).idle();
        }
        String again = shadowOf(webView).getLastEvaluatedJavascript();
        page.call(new JSONObject().put("callId", "3").put("module", "audio").put("method", "stopRecord")
                .put("param", new JSONObject()).toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(again, again.contains("\"callId\":\"2\",\"error\":{\"domain\":\"audio\",\"code\":8"));
        assertEquals(1, StartedRecorders.started.size());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, StartedRecorders.started.get(0).getState());
    }

    @Test
    public void aPageWithoutTheMicrophoneIsToldRecordingIsRefused() throws Exception {
        BaseWebView webView = pageView();
        WebBridge.JavascriptBridge page = bridge(webView);

        page.call(new JSONObject().put("callId", "1").put("module", "audio").put("method", "checkPermission")
                .put("param", new JSONObject()).toString());
        shadowOf(Looper.getMainLooper()).idle();

        String refused = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(refused, refused.contains("\"code\":5") && refused.contains("microphone"));
    }

    @Test
    public void anAppLinkWithAnEmptyTypeIsTakenAndIgnored() throws Exception {
        BaseWebView webView = pageView();

        assertTrue(webView.getIWebViewHelper().handleAppLink("readapp-read://readapp.example/applinks?type=&id=42"));
    }

    /** A web view with the extension the app's start-up installs, on the test page. */
    private static BaseWebView pageView() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWebView webView = new BaseWebView(activity);
        webView.setWebViewHelper(WebViewManager.getInstance().createExtension(activity, webView));
        webView.loadUrl("file:///android_asset/page/index.html");
        return webView;
    }

    private static WebBridge.JavascriptBridge bridge(BaseWebView webView) {
        return (WebBridge.JavascriptBridge) shadowOf(webView).getJavascriptInterface("PalfishBridgeAndroid");
    }
}
