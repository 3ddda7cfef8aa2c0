package app.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** A Flutter page reads its launch parameters and hands its result back to the opening screen. */
@RunWith(RobolectricTestRunner.class)
public class DataTransmissionPluginTest {

    private static final String CHANNEL = "com.pf.flutter.dataTransmission";

    @Test
    public void pageGetsItsParamsAndPopsWithAResult() {
        Intent intent = new Intent().putExtra(DataTransmissionPlugin.Companion.getKEY_PARAM_JSON(), "{\"bookId\":7}");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new DataTransmissionPlugin(activity));

        Answer params = send(engine, new MethodCall("getData", null));
        send(engine, new MethodCall("popEngine", "{\"finished\":true}"));

        assertEquals("{\"bookId\":7}", params.value);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("{\"finished\":true}",
                shadow.getResultIntent().getStringExtra(DataTransmissionPlugin.Companion.getKEY_RESULT_JSON()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageWithoutParamsGetsAnEmptyObject() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new DataTransmissionPlugin(activity));

        assertEquals("{}", send(engine, new MethodCall("getData", null)).value);
    }

    private static Answer send(FlutterEngine engine, MethodCall call) {
        Answer answer = new Answer();
        engine.getDartExecutor().send(CHANNEL, call, answer);
        return answer;
    }

    private static class Answer implements MethodChannel.Result {
        Object value;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    }
}
