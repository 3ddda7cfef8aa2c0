package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pronunciation scoring refuses to record while no scoring model is loaded (the engine's model
 * check), and says so through the evaluator's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GopEvaluatorTest {

    @Test
    public void scoringWithoutAModelAnswersNoModel() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        GopEvaluator.getInstance().initDefault();
        final int[] error = new int[1];
        GopEvaluator.getInstance().scoreAudio("hello world", 0f, 0.5f, 1f, new GopEvaluator.GopCallback() {
            @Override
            public void onFinalResult(String sessionId, String jsonResult, int hashCode) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                error[0] = errorCode;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(-30001, error[0]);
    }
}
