package stubserver;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Every Robolectric test creates the manifest's Application, whose start-up sends requests (token
 * refresh, online config, log reports, ...). Before each test's Application is created this points
 * the server address setting at this machine when no test has set it, at a port where nothing
 * listens, so those requests fail at once instead of going to the host names in the code. A test
 * that starts the stub server (StubServer.startForApp) sets the setting itself.
 */
public class LocalServerAddressPlugin implements TestEnvironmentLifecyclePlugin {
    static final String NOTHING_LISTENS = "http://127.0.0.1:9";

    @Override
    public void onSetupApplicationState() {
        if (System.getProperty(StubServer.SERVER_ADDRESS_SETTING) == null) {
            System.setProperty(StubServer.SERVER_ADDRESS_SETTING, NOTHING_LISTENS);
        }
    }
}
