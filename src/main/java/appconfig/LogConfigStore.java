package appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * What the client log keeps between runs: the device's OAID (the advertising id some Android
 * builds hand out through a device-id service). UiCreateFirstTask opens the store at start-up,
 * LogEnvInfo reads the stored id, or asks for one when none is stored.
 */
public class LogConfigStore {
    private static final String PREFS_NAME = "log_config";
    private static final String KEY_OAID = "oaid";

    private static SharedPreferences sPrefs;

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    public static void init(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasOaid() {
        return !TextUtils.isEmpty(storedOaid());
    }

    /**
     * No device-id service ships with this app, so the answer is the stored id, or "" for a device
     * that gives none (as the device report sends it).
     */
    public static void requestOaid(Context context, OaidCallback callback) {
        String oaid = storedOaid();
        if (callback != null) {
            callback.onOaid(oaid == null ? "" : oaid);
        }
    }

    public static String storedOaid() {
        return sPrefs == null ? null : sPrefs.getString(KEY_OAID, null);
    }
}
