package callback;

import android.app.Activity;

/**
 * What the app does once a login is done; the app registers its implementation as the config of
 * ConfigService "/login/callback" and the login screens call it.
 */
public interface LoginCallback {
    void onFinishLogin();

    void onGotoHome(Activity activity);
}
