/*
 * Process-wide static holders: a UserSession in visionDataTable, a lazily created AppSource
 * engine, and a mode value that starts at 1.
 */
package app.util;

import appinfo.AppSource;

public abstract class SdkGlobals {
  public static UserSession visionDataTable;
  public static AppSource engine;
  public static int mode;
  static {
    mode = 1;
  }

  public static UserSession getVisionDataTable() {
    return visionDataTable;
  }

  public static AppSource getEngine() {
    // Creation is unsynchronized, so concurrent first calls can each build an engine.
    if (engine == null) {
      engine = new AppSource(AppContextHolder.getAppContext());
    }
    return engine;
  }

  // Uses the configured mode when any override applies, otherwise derives it from the device.
  public static int getMode() {
    if (AppSource.isModeOverridden() || AppSource.isModeForced() || AppSource.isModeFixed()) {
      return mode;
    }
    // Without any override, the mode field is ignored: special devices get 2 and all others 1.
    if (isSpecialDevice()) return 2;
    return 1;
  }

  public static boolean isSpecialDevice() {
    return AppSource.isSpecialDevice();
  }
}
