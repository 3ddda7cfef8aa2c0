package com.alvevel.lansavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.web.PbbWebViewActivity;
import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.BaseWebView;

/**
 * The quiz's result page calls crazyWordGame.startGame to play a level again: the page's screen
 * closes and the quiz home opens on that level. The result page the game opens, on its own host,
 * may call the bridge: its next level opens the quiz home.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizWebBridgeHandlerTest {
    @Test
    public void theResultPageTheGameOpensTakesItsNextLevel() throws Exception {
        TestAppHolder.installWithGuest();
        PbbWebViewActivity result = TestAppHolder.open(PbbWebViewActivity.class,
                game -> QuizDialogHelper.INSTANCE.openResultWebPage(game, 10001, 7, "", false, 0));
        shadowOf(Looper.getMainLooper()).idle();
        WebBridge.JavascriptBridge page = (WebBridge.JavascriptBridge) shadowOf(result.getFragment().webView)
                .getJavascriptInterface("PalfishBridgeAndroid");

        page.call(new JSONObject().put("callId", "1").put("module", "crazyWordGame").put("method", "nextLevel")
                .put("param", new JSONObject().put("game_id", 10001).put("level_id", 7)).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LansaViaHomeActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startGameFromThePageOpensTheQuizHomeOnThatLevel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView webView = new BaseWebView(activity);
        QuizWebBridgeHandler.INSTANCE.registerAllHandlers(webView);
        webView.loadUrl("file:///android_asset/page/index.html");
        WebBridge.JavascriptBridge page = (WebBridge.JavascriptBridge) shadowOf(webView).getJavascriptInterface("PalfishBridgeAndroid");

        JSONObject param = new JSONObject().put("game_id", 10001).put("level_id", 7).put("word_id", 3)
                .put("challenge_id", "c-1").put("game_type", "game_en");
        JSONObject request = new JSONObject().put("callId", "1").put("module", "crazyWordGame")
                .put("method", "startGame").put("param", param);
        page.call(request.toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LansaViaHomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(7L, intent.getLongExtra(LansaViaHomeActivity.Companion.getKEY_REQUEST_LEVEL_ID(), 0));
        assertTrue(intent.getBooleanExtra(LansaViaHomeActivity.Companion.getKEY_REQUEST_IS_CURRENT(), false));
        assertEquals(3L, intent.getLongExtra(LansaViaHomeActivity.Companion.getKEY_WORD_ID(), 0));
    }
}
