package appinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.util.DeviceUtils;
import app.util.SdkGlobals;

/**
 * Which app build this is and its shared settings. The statics describe the build; start-up sets
 * them (LogEnvInfo refuses to start while neither product nor a known appType is set). An instance
 * gives the application, its default and common preferences, the device id and the distribution channel
 * (manifest meta-data "CHANNEL").
 */
public class AppSource {
    /**
     * Source code sent with requests and logs.
     */
    public static int source;
    public static int sourceId;
    public static int appType;
    /**
     * -1: not set; the product then follows from appType.
     */
    public static int product = -1;
    public static boolean servicer;
    public static boolean specialDevice;
    public static boolean modeOverridden;
    public static boolean modeForced;
    public static boolean modeFixed;

    private final Context application;
    private final SharedPreferences preferences;

    public AppSource(Context context) {
        this.application = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.preferences = application.getSharedPreferences(application.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    public static int getSource() {
        return source;
    }

    public static int getAppType() {
        return appType;
    }

    public static int getProduct() {
        return product;
    }

    public static boolean isServicer() {
        return servicer;
    }

    public static boolean isSpecialDevice() {
        return specialDevice;
    }

    public static boolean isModeOverridden() {
        return modeOverridden;
    }

    public static boolean isModeForced() {
        return modeForced;
    }

    public static boolean isModeFixed() {
        return modeFixed;
    }

    public Context getApplication() {
        return application;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * The "common" preferences, the same file as AppComponent's PrefsHolder: what the app calls its
     * common preferences is read and written through both.
     */
    public SharedPreferences getPrefs() {
        return application.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    public SharedPreferences getVisionDataTable() {
        return preferences;
    }

    public String getDeviceId() {
        return DeviceUtils.getDeviceId(application);
    }

    /**
     * The mode SdkGlobals works out, as text ("1" or "2").
     */
    public String getMode() {
        return String.valueOf(SdkGlobals.getMode());
    }

    /**
     * The distribution channel ("googleplay"...); null when the manifest names none.
     */
    public String getChannel() {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getChannelName() {
        return getChannel();
    }
}
