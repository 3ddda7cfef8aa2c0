package app.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.channel.BridgePlugin;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.flutter.PFFlutterTabActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A Flutter page calls the app's native bridge handlers: the tab screen's engine carries the
 * bridge, and a call (sent here in place of Dart) reaches the handler FlutterConfig registered.
 * A page's http.post answers the server's data, or the server's refusal as an error.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeTest {

    private FlutterEngine engine;

    @Before
    public void openFlutterTab() {
        PFFlutterTabActivity activity = Robolectric.buildActivity(PFFlutterTabActivity.class).setup().get();
        engine = activity.getFlutterFragment().getFlutterEngine();
    }

    @Test
    public void pageStoresAValueAndReadsItBack() {
        Answer saved = send("kvStore.saveData", "{\"key\":\"lastBook\",\"value\":\"42\"}");
        Answer read = send("kvStore.getData", "{\"key\":\"lastBook\"}");

        assertEquals("save data success", saved.value);
        assertEquals("{\"result\":\"42\"}", read.value);
    }

    @Test
    public void readWithoutKeyAnswersAnError() {
        Answer read = send("kvStore.getData", "{}");

        assertEquals("-1", read.errorCode);
        assertEquals("get data failed", read.errorMessage);
    }

    @Test
    public void aPagesPostAnswersTheServersDataOrItsRefusal() throws Exception {
        TestAppHolder.installWithGuest();
        Answer served = send("http.post", "{\"url\":\"/ugc/daltenix/perusal/lesson/refresh\",\"param\":{}}");
        Answer refused = send("http.post", "{\"url\":\"/appconfig/feature_check/list\",\"param\":{}}");
        TestAppHolder.waitFor(() -> served.value != null && refused.errorMessage != null);

        assertTrue(new JSONObject((String) served.value).getJSONObject("ent").has("perusalinfo"));
        assertEquals("unknown product", refused.errorMessage);
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        assertTrue(send("kvStore.clearAll", "{}").notImplemented);
    }

    /** A page renames the child: once the server has the name, the app says it changed. */
    @Test
    public void pageRenamesTheChildAndTheAppSaysSo() throws Exception {
        TestAppHolder.installWithGuest();
        send("account.updateName", "{\"name\":\"Lily\"}");

        TestAppHolder.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nickNameModified), ShadowToast.getTextOfLatestToast());
    }

    private Answer send(String method, String params) {
        Answer answer = new Answer();
        engine.getDartExecutor().send(BridgePlugin.CHANNEL_NAME, new MethodCall(method, params), answer);
        return answer;
    }

    private static class Answer implements MethodChannel.Result {
        Object value;
        String errorCode;
        String errorMessage;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }
}
