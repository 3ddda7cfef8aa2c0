package cn.cydevex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.web.PbbWebViewActivity;
import com.alvevel.reading.overseas.webview.ReadingWebViewImplHelper;

import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.WebViewActivity;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The JavaScript bridge of the app's web screen: a page on a host of its allowed list calls
 * PalfishBridgeAndroid.call(module, method, param) and gets its answer through
 * window.PalfishBridgeWeb.response.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private StubServer server;
    private Activity activity;
    private BaseWebView webView;
    private WebBridge.JavascriptBridge page;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.setUp();
        // a page on the first host of the web screen's allowed list (".host" allows its sub-hosts)
        String host = new ReadingWebViewImplHelper().getAllowHost().split(",")[0];
        String url = "https://" + (host.startsWith(".") ? "pages" + host : host) + "/index.html";
        WebViewActivity screen = TestAppHolder.open(WebViewActivity.class, caller -> WebViewActivity.open(caller, url));
        shadowOf(Looper.getMainLooper()).idle();
        activity = screen;
        webView = screen.getFragment().webView;
        page = (WebBridge.JavascriptBridge) shadowOf(webView).getJavascriptInterface("PalfishBridgeAndroid");
    }

    private JSONObject call(String callId, String module, String method, JSONObject param) throws Exception {
        JSONObject request = new JSONObject();
        request.put("callId", callId);
        request.put("module", module);
        request.put("method", method);
        request.put("param", param);
        page.call(request.toString());
        shadowOf(Looper.getMainLooper()).idle();
        return lastResponse(callId);
    }

    /** The page's answer to a call that the bridge gives later, once its request is done. */
    private JSONObject awaitResponse(String callId) throws Exception {
        JSONObject response = null;
        for (int i = 0; i < 100 && response == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            response = lastResponse(callId);
        }
        return response;
    }

    private JSONObject lastResponse(String callId) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (script == null) return null;
        JSONObject response = new JSONObject(script.substring(script.lastIndexOf(".response(") + ".response(".length(), script.length() - 1));
        return callId.equals(response.optString("callId")) ? response : null;
    }

    @Test
    public void onlyAPageOnAnAllowedHostIsAnswered() throws Exception {
        assertEquals("", call("1", "env", "getLaneName", new JSONObject()).getJSONObject("data").getString("lane"));

        webView.loadUrl("https://elsewhere.example/index.html");
        assertNull(call("1b", "env", "getLaneName", new JSONObject()));
    }

    @Test
    public void unknownMethodIsAnsweredAsUnsupported() throws Exception {
        JSONObject response = call("2", "env", "noSuchMethod", new JSONObject());

        assertNotNull(response);
        assertEquals("not support", response.getJSONObject("error").getString("msg"));
    }

    @Test
    public void payOrderFromAPageStaysUnpaid() throws Exception {
        JSONObject order = new JSONObject().put("saleorderid", "so-1").put("paytype", 1).put("amount", 990)
                .put("paymethod", 1).put("channel", 1).put("paycontext", "vip");

        // the screen's pay handler takes the order (one nobody handles is answered "not support")
        // and never reports it paid; the page is still answered
        assertNull(call("3", "business", "payOrder", order));
        assertNotNull(call("3b", "env", "getLaneName", new JSONObject()));
    }

    @Test
    public void postGoesToTheServerAndItsAnswerToThePage() throws Exception {
        JSONObject param = new JSONObject().put("url", "/appconfig/version_check").put("param", new JSONObject());
        call("4", "http", "post", param);
        JSONObject response = awaitResponse("4");

        assertNotNull(response);
        assertTrue(response.getJSONObject("data").has("requestTime"));
    }

    @Test
    public void downloadedResourceIsHandedBackAsALocalFile() throws Exception {
        String url = server.store().url("/img/web/banner.png");
        call("5", "download", "downloadResource", new JSONObject().put("url", url));
        JSONObject response = awaitResponse("5");

        assertNotNull(response);
        String localUrl = response.getJSONObject("data").getString("localUrl");
        assertTrue(localUrl, localUrl.startsWith("file://"));
        assertTrue(new File(localUrl.substring("file://".length())).length() > 0);
    }

    @Test
    public void openAppThatIsNotInstalledDownloadsItsApk() throws Exception {
        String apk = server.store().url("/apk/reader.apk");
        JSONObject param = new JSONObject().put("cmp", "com.example.reader").put("url", apk).put("appName", "Reader");

        call("6", "navigator", "openApp", param);

        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(apk, shadowOf(request).getUri().toString());
        assertEquals("Reader", shadowOf(request).getTitle().toString());
        File apkFile = new File(shadowOf(request).getDestination().getPath());
        assertFalse(apkFile.exists());

        // The system download ends: the installer is started on the downloaded file.
        apkFile.createNewFile();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void openOfAnUnknownRouteFallsBackToTheWebPage() throws Exception {
        String page = "https://pages.app.example/help/index.html";
        JSONObject param = new JSONObject().put("url", "/no/such/route").put("fallback", page);

        call("7", "navigator", "open", param);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PbbWebViewActivity.class.getName(), started.getComponent().getClassName());
        PbbWebViewActivity web = Robolectric.buildActivity(PbbWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(web.getFragment().webView).getLastLoadedUrl());
    }

    @Test
    public void pageGetsTheSignedInAccount() throws Exception {
        AccountManager account = TestAppHolder.installWithGuest();

        JSONObject data = call("8", "account", "userInfo", new JSONObject()).getJSONObject("data");

        assertEquals(account.getUserId(), data.getLong("uid"));
        assertEquals(account.getToken(), data.getString("tk"));
        assertTrue(data.getBoolean("guest"));
    }

    @Test
    public void pageChangesTheBoundPhoneWithItsCode() throws Exception {
        Store.User user = server.store().newUser(false);
        user.area = "1";
        user.phone = "5550300";
        AccountManager2.getInstance().updateSession(false, user.mid, user.pw, user.token);
        Store.Code sms = new Store.Code();
        sms.code = "4321";
        sms.vtype = "upphone";
        server.store().codes.put("1-5550301", sms);

        JSONObject param = new JSONObject().put("phone", "5550301").put("area", "1").put("code", "4321").put("pw", "");
        call("9", "account", "updatePhone", param);
        JSONObject response = awaitResponse("9");

        assertNotNull(response);
        assertFalse(response.has("error"));
        assertEquals("5550301", user.phone);
        assertEquals("5550301", AccountManager2.getInstance().getPhone());
    }
}
