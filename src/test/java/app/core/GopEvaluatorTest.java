package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.obvalia.account.AccountManager;
import com.obvalia.account.DefaultAccountHost;
import com.obvalia.log.ReportCache;
import com.obvalia.network.DispatchCenter;

import app.util.SdkGlobals;
import app.util.StoragePaths;
import appconfig.LogConfigStore;
import appinfo.AppSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Pronunciation scoring refuses to record while no scoring model is loaded (the engine's model
 * check), and says so through the evaluator's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GopEvaluatorTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoragePaths.getInstance().init(app, false);
        // The client log as start-up opens it: scoring errors are logged there.
        SdkGlobals.visionDataTable = AccountManager.getInstance(new DefaultAccountHost());
        AppSource.product = 1;
        LogConfigStore.init(app);
        ReportCache.init(app, DispatchCenter.serverAddress() + StubServer.BASE_URI);
    }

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
