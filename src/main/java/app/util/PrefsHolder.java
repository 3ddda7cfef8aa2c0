/*
 * Keeps the application context and opens the "common" preferences file on the first getPrefs
 * call. DeviceUtils stores the device id in that same file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHolder {

  private Context appContext;
  private SharedPreferences prefs;

  public PrefsHolder(Context context) {
    appContext = context.getApplicationContext();
  }

  public SharedPreferences getPrefs() {
    if (prefs == null) {
      prefs = appContext.getSharedPreferences("common", Context.MODE_PRIVATE);
    }
    return prefs;
  }

  public Context getAppContext() {
    return appContext;
  }
}
