package stubserver;

import cn.cydevex.web.VoicePlayer;
import com.obvalia.daltenix.playlist.controller.AudioPlayListManager;

import com.obvalia.network.HttpEngine;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Every Robolectric test creates the manifest's Application, whose start-up sends requests (token
 * refresh, online config, device and log reports, ...). Before each test's Application is created
 * this points the server address setting at a stub server on this machine, shared by the tests,
 * when no test has set it, so those requests are answered at once (failed ones would be retried
 * and hold the app's request threads) and none goes to the host names in the code. A test that
 * starts its own stub server (StubServer.startForApp) sets the setting itself.
 * The tests share one process, so the HTTP engine that an earlier test's start-up built (with the
 * interceptors that start-up adds to it) is dropped too, as a new process would start without it,
 * and so are the voice player an earlier test left and the picture-book play list that holds it
 * (releasing its player would wait on that test's stopped playback thread).
 */
public class LocalServerAddressPlugin implements TestEnvironmentLifecyclePlugin {
    private static StubServer shared;

    @Override
    public void onSetupApplicationState() {
        try {
            if (System.getProperty(StubServer.SERVER_ADDRESS_SETTING) == null) {
                if (shared == null) {
                    shared = StubServer.start(0);
                }
                System.setProperty(StubServer.SERVER_ADDRESS_SETTING, shared.address());
            }
            for (String name : new String[]{"INSTANCE", "HTTP_CLIENT"}) {
                clear(HttpEngine.class, name);
            }
            clear(VoicePlayer.class, "instance");
            clear(AudioPlayListManager.class, "instance");
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
