package com.alvevel.reading.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.channel.BridgePlugin;
import com.alvevel.business.app.TestAppHolder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The /flutter route opens the Flutter page host on the decoded page path, and the page reads the
 * route's other parameters as its launch data. The page is started as a device starts it, only when
 * the manifest names it. A page's toast without a message is answered with the error.
 */
@RunWith(RobolectricTestRunner.class)
public class PFFlutterActivityTest {

    @Test
    public void routeOpensThePageWithItsParameters() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PFFlutterActivity page = TestAppHolder.openRoute("/flutter?url=%2FuserName&bookId=7", PFFlutterActivity.class);

        assertEquals("/userName", page.getIntent().getStringExtra(PFFlutterActivity.Companion.getKEY_FLUTTER_URL()));
        FlutterEngine engine = page.getFlutterFragment().getFlutterEngine();
        AtomicReference<Object> data = new AtomicReference<>();
        engine.getDartExecutor().send("com.pf.flutter.dataTransmission", new MethodCall("getData", null),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        data.set(result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        JsonObject params = JsonParser.parseString((String) data.get()).getAsJsonObject();
        assertEquals("7", params.get("bookId").getAsString());
    }

    @Test
    public void toastWithoutMessageAnswersThePageNeedMsg() {
        PFFlutterActivity page = TestAppHolder.openRoute("/flutter?url=%2FuserName", PFFlutterActivity.class);

        AtomicReference<String> error = new AtomicReference<>();
        page.getFlutterFragment().getFlutterEngine().getDartExecutor().send(BridgePlugin.CHANNEL_NAME,
                new MethodCall("toast.show", "{}"), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        error.set(code + " " + message);
                    }

                    @Override
                    public void notImplemented() {
                    }
                });
        assertEquals("0 need msg", error.get());
    }
}
