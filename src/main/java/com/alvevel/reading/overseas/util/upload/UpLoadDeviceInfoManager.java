/*
 * Gathers device, system and app details, caches them once, and hands them out in three shapes.
 * These are a JSON device object for the DeviceProvider interface, a flat JSON string of device
 * and memory figures, and a full report body sent through DeviceReporter. The class is a lazily
 * built singleton bound to the application context. initData fills the cached fields on first use,
 * and every public getter calls it first; gaid and gsfid are set separately and read only when a
 * report body is built. Root detection is cached in a static field shared by all callers.
 */
package com.alvevel.reading.overseas.util.upload;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import cn.cydevex.util.DeviceReporter;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.application.AppInstances;

import app.media2.PermissionManager;
import app.util.AppContextHolder;
import app.util.DeviceProvider;
import app.util.MiscUtils;

import id.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadDeviceInfoManager implements DeviceProvider {

    private static final String STR_MODEL = "model";
    private static final String STR_OS = "os";
    private static final String STR_OS_VER = "os_ver";
    private static final String STR_RESOLUTION = "resolution";
    private static final String STR_DPI = "dpi";
    private static final String STR_IS_JAIL_BREAK = "is_jailbreak";
    private static final String STR_MAC = "mac";
    private static final String STR_CARRIER = "carrier";
    private static final String STR_IS_REG = "isreg";
    private static final String STR_DEVICE = "device";
    private static final String STR_PACKAGE = "package";

    /**
     * These are the cache states for isRootSystem: -1 means not yet checked, and the first check
     * stores 0 or 1 so the file probes run once per process.
     */
    private static final int K_SYSTEM_ROOT_STATE_UNKNOW = -1;
    private static final int K_SYSTEM_ROOT_STATE_DISABLE = 0;
    private static final int K_SYSTEM_ROOT_STATE_ENABLE = 1;
    @SuppressLint("StaticFieldLeak")
    private static int systemRootState = K_SYSTEM_ROOT_STATE_UNKNOW;

    private static final String STR_CUP_COUNT = "cpu_count";
    private static final String STR_PHYSICAL_MEMORY = "physical_memory";
    private static final String STR_APP_USED_RAM = "app_used_ram";
    private static final String STR_FREE_RAM = "free_ram";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UpLoadDeviceInfoManager instance = null;
    /**
     * These are byte counts from initData and stay -1 until it runs; external storage also stays
     * -1 when storage is not mounted or the query fails.
     */
    private long systemAvailableRam = -1;
    private long systemAvailableExStorage = -1;
    private String model;
    private String os;
    private String osVer;
    private String resolution;
    private int dpi;
    private int isJailbreak;
    private String mac;
    private String carrier;
    private String appName;
    private String appVer;
    private String appPackage;
    private String channel;
    private String gaid;
    private String gsfid;

    private int cupCount;
    private long appUsedMemory;
    /**
     * This is set at the end of initData; once it is true, later calls keep the first snapshot, so
     * the memory figures are never refreshed.
     */
    private boolean isDataInit;
    private final Context context;

    private static final String STR_USE_OAID_SDK = "use_oaid_sdk";

    private UpLoadDeviceInfoManager() {
        context = AppContextHolder.getAppContext();
    }

    public static UpLoadDeviceInfoManager getInstance() {
        if (instance == null) {
            synchronized (UpLoadDeviceInfoManager.class) {
                if (instance == null) {
                    instance = new UpLoadDeviceInfoManager();
                }
            }
        }
        return instance;
    }

    private boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Builds the report body from the cached fields, so initData must have run first or the fields
     * are still null or zero. The device object also gets identifiers that are read fresh on each
     * call, while app_setup gets gaid and gsfid only when they are non-empty. A JSONException is
     * printed, and the body is returned with whatever was put before it.
     */
    private JSONObject fillReportBody(JSONObject post) {
        try {

            JSONObject device = new JSONObject();
            JSONObject appInfo = new JSONObject();
            device.put(STR_MODEL, model);
            device.put(STR_OS, os);
            device.put(STR_OS_VER, osVer);
            device.put(STR_RESOLUTION, resolution);
            device.put(STR_DPI, dpi);
            device.put(STR_IS_JAIL_BREAK, isJailbreak);
            device.put(STR_MAC, mac);
            device.put(STR_CARRIER, carrier);
            // isreg is 1 for a signed-in account and 0 for a guest.
            device.put(STR_IS_REG, !AppInstances.getAccount().isGuest() ? 1 : 0);

            device.put("imei", DeviceInfo.getImei(context));
            device.put("android_id", DeviceUtils.getAndroidId(AppController.instance().getApplication()));
            device.put("os_user", Build.USER);
            device.put("os_product", Build.PRODUCT);
            device.put("os_hardware", Build.HARDWARE);
            device.put("os_brand", Build.BRAND);
            device.put("os_sdk_init", Build.VERSION.SDK_INT);

            appInfo.put("app_key", appPackage);
            appInfo.put("app_name", appName);
            appInfo.put("app_ver", appVer);
            appInfo.put("package", appPackage);
            appInfo.put("channel", channel);
            if (!TextUtils.isEmpty(gaid)) {
                appInfo.put("gaid", gaid);
            }
            if (!TextUtils.isEmpty(gsfid)) {
                appInfo.put("gsfid", gsfid);
            }

            post.put(STR_DEVICE, device);
            post.put("app_setup", appInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return post;
    }

    private long getAvailableExternalMemorySize() {
        try {
            if (externalMemoryAvailable()) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                // Free bytes are block size times available blocks; for example, 4096 × 1,000,000
                // gives 4,096,000,000. The method returns -1 when storage is not mounted or the
                // query throws.
                return blockSize * stat.getAvailableBlocksLong();
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private String getProvidersName() {
        return DeviceInfo.getProvidersName();
    }

    /**
     * Reads availMem from ActivityManager.MemoryInfo in bytes; initData calls it once, so the
     * stored value is a snapshot.
     */
    private long getSysAvailableMemory() {// 获取系统剩余内存
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    private void initData() {
        if (isDataInit) {
            return;
        }
        model = android.os.Build.MODEL;
        os = "Android";
        osVer = android.os.Build.VERSION.RELEASE;
        // The long side comes first and the short side second, so the string is the same in either
        // orientation; sides of 2340 and 1080 give "2340x1080".
        resolution = ((Integer) DeviceUtils.getScreenLongSide(context)).toString() + "x" + ((Integer) DeviceUtils.getScreenShortSide(context)).toString();
        dpi = DeviceUtils.getDensityDpi(context);
        mac = DeviceInfo.getMac(context);
        isJailbreak = isRootSystem();
        // With phone-state permission the carrier comes from getProvidersName; without it,
        // DeviceInfo.getCarrier is used instead.
        if (PermissionManager.getInstance().hasPhoneStatePermission(context)) {
            carrier = getProvidersName();
        } else {
            carrier = DeviceInfo.getCarrier(context);
        }

        appName = context.getString(R.string.app_name);
        appVer = MiscUtils.getVersionName(context);
        appPackage = AppController.instance().getApplication().getPackageName();
        channel = AppInstances.getAppHelper().getChannel();


        Runtime run = Runtime.getRuntime();
        cupCount = run.availableProcessors();
        // Used heap is total heap minus its free part; a 64 MiB heap with 20 MiB free gives 44
        // MiB, stored in bytes.
        appUsedMemory = run.totalMemory() - run.freeMemory();
        systemAvailableRam = getSysAvailableMemory();
        systemAvailableExStorage = getAvailableExternalMemorySize();

        isDataInit = true;
    }

    /**
     * Returns 1 when an su binary exists in any of five system directories and 0 otherwise,
     * storing the answer in systemRootState so later calls skip the file checks. An exception
     * during the checks is treated as not rooted and cached as 0.
     */
    private int isRootSystem() {
        if (systemRootState == K_SYSTEM_ROOT_STATE_ENABLE) {
            return 1;
        } else if (systemRootState == K_SYSTEM_ROOT_STATE_DISABLE) {
            return 0;
        }
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                File suFile = new File(path + "su");

                if (suFile.exists()) {
                    systemRootState = K_SYSTEM_ROOT_STATE_ENABLE;
                    return 1;
                }
            }
        } catch (Exception ignored) {
        }
        systemRootState = K_SYSTEM_ROOT_STATE_DISABLE;
        return 0;
    }

    /**
     * Adds the oaid to the device object and sends the body. A null body is replaced by a freshly
     * built one. If the device object is missing, the resulting NullPointerException is caught and
     * the body is still reported. The report interval is set before each send.
     */
    private void reportInfoWithOaid(JSONObject post, String oaid) {
        try {
            if (post == null) {
                post = fillReportBody(new JSONObject());
            }
            post.optJSONObject(STR_DEVICE).put("oaid", oaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceReporter.setReportInterval(3000);
        DeviceReporter.reportDevice(post);
    }

    /**
     * Implements DeviceProvider with the basic device fields plus the package name; the
     * identifiers and the app_setup object are left out.
     */
    @Override
    public JSONObject getDevice() {
        initData();

        JSONObject device = new JSONObject();
        try {
            device.put(STR_MODEL, model);
            device.put(STR_OS, os);
            device.put(STR_OS_VER, osVer);
            device.put(STR_RESOLUTION, resolution);
            device.put(STR_DPI, dpi);
            device.put(STR_IS_JAIL_BREAK, isJailbreak);
            device.put(STR_MAC, mac);
            device.put(STR_CARRIER, carrier);
            device.put(STR_IS_REG, !AppInstances.getAccount().isGuest() ? 1 : 0);
            device.put(STR_PACKAGE, appPackage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Returns the cached fields and memory figures as a JSON string in which every value is a
     * string, numbers included; for example, cpu_count becomes "8".
     */
    public String getDeviceInfo() {
        initData();

        Map<String, String> temp = new HashMap<>();
        temp.put(STR_MODEL, model);
        temp.put(STR_OS, os);
        temp.put(STR_OS_VER, osVer);
        temp.put(STR_CARRIER, carrier);
        temp.put(STR_PACKAGE, appPackage);
        temp.put(STR_IS_JAIL_BREAK, "" + isJailbreak);
        temp.put(STR_CUP_COUNT, "" + cupCount);
        temp.put(STR_PHYSICAL_MEMORY, "" + systemAvailableExStorage);
        temp.put(STR_APP_USED_RAM, "" + appUsedMemory);
        temp.put(STR_FREE_RAM, "" + systemAvailableRam);

        return JsonConvertUtils.toJson(temp);
    }

    /**
     * This is the full report path: cache the data, build the body, then send it through
     * reportInfoWithOaid.
     */
    public void reportInfo() {
        initData();
        JSONObject post = fillReportBody(new JSONObject());
        reportInfoWithOaid(post, "");
    }

    /**
     * The value is only stored here; it reaches the server in the next body that fillReportBody
     * builds.
     */
    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setGsfId(String id) {
        this.gsfid = id;
    }
}
