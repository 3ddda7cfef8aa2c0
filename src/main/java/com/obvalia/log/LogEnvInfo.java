/*
 * Gathers app, device, user, network, location and test-mode values into one singleton and turns
 * them into the JSON text of a single log record. getInstance creates an empty instance. refresh()
 * runs init(), which takes the application context first because every loader reads it, then fills
 * app info, network, device, device id and a cleared location. buildLogJson combines those fields
 * with per-event arguments, the current user id and a session stamp, and the get*Json methods
 * return single sections. Until refresh() has run, the fields keep their declared defaults and
 * isPaused() reports true.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.log.model.SpmInfo;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.Util;

import appinfo.AppSource;
import appconfig.LogConfigStore;
import id.DeviceInfo;
import app.util.AppContextHolder;
import app.util.DateTimeUtils;
import app.util.DeviceUtils;
import app.util.MiscUtils;
import app.util.SdkGlobals;
import app.util.TimeHolder;

import java.text.DecimalFormat;
import java.util.Locale;

import org.json.JSONObject;

public class LogEnvInfo {

    private String deviceId;
    private String oaid;
    private String timeZone;
    /**
     * 9 marks an unset product; initAppInfo throws if the value is still 9 after loading.
     */
    private int product = 9;
    private String channel;
    private String language;
    private String versionCode;
    private String versionName;
    private String packageName;
    private int platform = 2;
    /**
     * initDeviceInfo replaces this default with 2 for a tablet and 1 otherwise.
     */
    private int subPlatform = 3;
    private String osVersion;
    private String brand;
    private String imei;
    private String model;
    private String scale;
    private String imsi;
    private String country;
    private String province;
    private String city;
    private String county;
    private String street;
    private Double latitude;
    private Double longitude;
    /**
     * initNetwork replaces this default with Util.getCurrentNetType().
     */
    private int networkType = 8;
    private String isp;
    private Context appContext;
    private boolean testMode = false;
    /**
     * Stays empty until buildLogJson, in test mode, stores "anonymous" here; getTestJson sends
     * whatever value it holds.
     */
    private String opUser = "";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile LogEnvInfo instance = null;

    private LogEnvInfo() {
    }

    /**
     * Turns AppSource's app type into a product value when no product is set explicitly. For
     * example, type 3 gives 1 and type 10 gives 10. Any unlisted type gives 9, which makes
     * initAppInfo throw.
     */
    private int mapProduct(int productFromAppSource) {
        switch (productFromAppSource) {
            case 1: {
                return 5;
            }
            case 2: {
                return 4;
            }
            case 3: {
                return 1;
            }
            case 4: {
                return 2;
            }
            case 5: {
                return 3;
            }
            case 9: {
                return 6;
            }
            case 10: {
                return 10;
            }
            default: {
                return 9;
            }
        }
    }

    /**
     * Builds "1", then the user id (or "guest" when it is 0), then whole seconds without grouping.
     * User 42 at 12345678 ms gives "14212345". Only the SPM entries get this id; the session
     * section uses TimeHolder.timestamp.
     */
    private String buildSessionId() {
        StringBuilder sb = new StringBuilder();
        sb.append("1");
        long accountId = SdkGlobals.getVisionDataTable().getUserId();
        if (accountId == 0) {
            sb.append("guest");
        } else {
            sb.append(accountId);
        }
        sb.append(new DecimalFormat("#").format(System.currentTimeMillis() / 1000));

        return sb.toString();
    }

    private void initAppInfo() {
        channel = new AppSource(appContext).getChannel();
        language = Locale.getDefault().getLanguage();

        versionName = MiscUtils.getVersionName(appContext);
        versionCode = String.valueOf(MiscUtils.getVersionCode(appContext));

        packageName = appContext.getPackageName();

        // An explicit product from AppSource wins, with -1 meaning none, in which case the app
        // type is mapped instead. A product of 9 from either path aborts initialization with a
        // RuntimeException.
        if (AppSource.getProduct() != -1) {
            product = AppSource.getProduct();
        } else {
            product = mapProduct(AppSource.getAppType());
        }

        if (product == 9) {
            throw new RuntimeException("need set app produce value");
        }
    }

    private void initDeviceInfo() {
        subPlatform = DeviceUtils.isTablet(appContext) ? 2 : 1;
        osVersion = DeviceUtils.getOsVersion();
        brand = DeviceUtils.getBrand();
        model = DeviceUtils.getModel();
        imei = DeviceInfo.getImei(appContext);
        imsi = DeviceInfo.getImsi(appContext);
        // The OAID is requested only when none is stored; oaid stays null until the callback sets
        // it. A stored one is read as is.
        if (!LogConfigStore.hasOaid()) {
            LogConfigStore.requestOaid(appContext,
                    (oaid) -> LogEnvInfo.this.setOaid(oaid));
        } else {
            setOaid(LogConfigStore.storedOaid());
        }

        scale = DeviceUtils.getScreenSize(appContext);
    }

    private void initDeviceId() {
        deviceId = DeviceUtils.getDeviceId(appContext);
    }

    /**
     * Clears the address text and sets both coordinates to 0.0. JSONObject.put drops a key whose
     * value is null, so buildLogJson then leaves out the five text keys but keeps the zero
     * coordinates.
     */
    private void resetLocation() {
        country = null;
        province = null;
        city = null;
        county = null;
        street = null;
        latitude = longitude = Double.valueOf(0);
    }

    /**
     * appContext has to be set before the helpers because each one reads it. If initAppInfo
     * throws, appContext is already non-null while the later fields, location included, stay
     * unloaded, so isPaused() still turns false.
     */
    private void init() {
        appContext = AppContextHolder.getAppContext().getApplicationContext();

        timeZone = String.valueOf(DateTimeUtils.getTimeZoneOffsetSeconds());
        initAppInfo();
        initNetwork();
        initDeviceInfo();
        initDeviceId();

        resetLocation();
    }

    /**
     * Creates the instance without loading anything; callers must call refresh() before the fields
     * hold real values.
     */
    public static LogEnvInfo getInstance() {
        if (null == instance) {
            synchronized(LogEnvInfo.class) {
                if (null == instance) {
                    instance = new LogEnvInfo();
                }
            }
        }

        return instance;
    }

    private void setOaid(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Changes the caller's SpmInfo: A becomes the product and E the session id, then its
     * toString() is stored under key. If the put fails, the failure is ignored and the key is left
     * out.
     */
    private void putSpmInfo(JSONObject spms, SpmInfo spmInfo, String sessionId, String key) {
        spmInfo.setA(String.valueOf(product));
        spmInfo.setE(sessionId);
        try {
            spms.put(key, spmInfo.toString());
        } catch (Exception e) {
        }
    }

    /**
     * If any put throws, the method returns null rather than a partial object; the other get*Json
     * methods do the same.
     */
    public JSONObject getAppJson() {
        JSONObject app = new JSONObject();
        try {
            app.put("product", product);
            app.put("channel", channel);
            app.put("language", language);
            app.put("version_code", versionCode);
            app.put("version_name", versionName);
            app.put("package_name", packageName);
        } catch (Exception e) {
            return null;
        }

        return app;
    }

    public JSONObject getDeviceJson() {
        JSONObject device = new JSONObject();
        try {
            device.put("platform", platform);
            device.put("sub_platform", subPlatform);
            device.put("os_version", osVersion);
            device.put("brand", brand);
            device.put("imei", imei);
            device.put("model", model);
            device.put("imsi", imsi);
            device.put("scale", scale);
            device.put("oaid", oaid);
        } catch (Exception e) {
            return null;
        }

        return device;
    }

    public JSONObject getUserJson() {
        JSONObject user = new JSONObject();
        try {
            user.put("device_id", deviceId);
            user.put("user_id", SdkGlobals.getVisionDataTable().getUserId());
        } catch (Exception e) {
            return null;
        }

        return user;
    }

    /**
     * Unlike buildLogJson, this always sends the address fields as empty strings; only the
     * coordinates come from the fields.
     */
    public JSONObject getLocationJson() {
        JSONObject location = new JSONObject();
        try {
            location.put("country", "");
            location.put("province", "");
            location.put("city", "");
            location.put("county", "");
            location.put("street", "");
            location.put("latitude", latitude);
            location.put("longitude", longitude);
        } catch (Exception e) {
            return null;
        }

        return location;
    }

    public JSONObject getNetworkJson() {
        JSONObject network = new JSONObject();
        try {
            network.put("network_type", networkType);
            network.put("isp", isp);
        } catch (Exception e) {
            return null;
        }

        return network;
    }

    /**
     * Any exception inside the try stops the building, and the record keeps only the sections
     * added so far. The method still returns that text and never null.
     */
    public String buildLogJson(long logId,
                               long clientTs,
                               int logType,
                               int eventType,
                               int autoTrack,
                               SpmInfo[] spmInfos,
                               String bizContent,
                               String eventContent) {

        JSONObject logJsonObj = new JSONObject();
        try {
            //1.buried_point
            JSONObject buriedPoint = new JSONObject();
            buriedPoint.put("logtype", logType);
            buriedPoint.put("log_id", logId);
            buriedPoint.put("event_type", eventType);
            buriedPoint.put("auto_track", autoTrack);

            logJsonObj.put("buried_point", buriedPoint);

            //2.identifier
            JSONObject identifier = new JSONObject();
            identifier.put("device_id", deviceId);
            identifier.put("user_id", SdkGlobals.getVisionDataTable().getUserId());
            logJsonObj.put("identifier", identifier);

            //3.time
            JSONObject time = new JSONObject();
            time.put("client_ts", clientTs);
            time.put("time_zone", timeZone);

            logJsonObj.put("time", time);

            //4.app
            JSONObject app = new JSONObject();
            app.put("product", product);
            app.put("channel", channel);
            app.put("language", language);
            app.put("version_code", versionCode);
            app.put("version_name", versionName);
            app.put("package_name", packageName);

            logJsonObj.put("app", app);

            //5.device
            JSONObject device = new JSONObject();
            device.put("platform", platform);
            device.put("sub_platform", subPlatform);
            device.put("os_version", osVersion);
            device.put("brand", brand);
            device.put("imei", imei);
            device.put("model", model);
            device.put("imsi", imsi);
            device.put("scale", scale);
            // oaid is null until the stored value or the OAID callback sets it, and until then
            // JSONObject leaves out the "oaid" key.
            device.put("oaid", oaid);

            logJsonObj.put("device", device);

            //6.network
            JSONObject network = new JSONObject();
            network.put("network_type", networkType);
            network.put("isp", isp);

            logJsonObj.put("network", network);

            //7.location
            JSONObject location = new JSONObject();
            location.put("country", country);
            location.put("province", province);
            location.put("city", city);
            location.put("county", county);
            location.put("street", street);
            location.put("latitude", latitude);
            location.put("longitude", longitude);

            logJsonObj.put("location", location);

            //8.resource_position
            if (null != spmInfos) {
                JSONObject spms = new JSONObject();
                String sessionId = buildSessionId();

                switch (spmInfos.length) {
                    case 1:
                        putSpmInfo(spms, spmInfos[0], sessionId, "spm_curr");
                        break;
                    case 2:
                        putSpmInfo(spms, spmInfos[0], sessionId, "spm_curr");

                        if (spmInfos[1] != null) {
                            putSpmInfo(spms, spmInfos[1], sessionId, "spm");
                        }
                        break;
                    case 3:
                        putSpmInfo(spms, spmInfos[0], sessionId, "spm_curr");

                        if (spmInfos[1] != null) {
                            putSpmInfo(spms, spmInfos[1], sessionId, "spm");

                            if (spmInfos[2] != null) {
                                putSpmInfo(spms, spmInfos[2], sessionId, "spm_refer");
                            }
                        }
                        break;
                    default: {
                        break;
                    }
                }

                logJsonObj.put("resource_position", spms);
            }

            //9.session
            JSONObject session = new JSONObject();
            // The session id is TimeHolder.timestamp as text and does not depend on
            // buildSessionId.
            session.put("session_id", String.valueOf(TimeHolder.timestamp));

            logJsonObj.put("session", session);

            //10.custom
            JSONObject custom = new JSONObject();
            // biz_content is added only when non-empty. event_content is always put, so JSONObject
            // drops it only when it is null.
            if (!TextUtils.isEmpty(bizContent)) {
                custom.put("biz_content", bizContent);
            }
            custom.put("event_content", eventContent);

            logJsonObj.put("custom", custom);

            //11.test
            if (testMode || HttpEngine.isTestEnv()) {
                JSONObject test = new JSONObject();
                test.put("is_test", true);
                if (TextUtils.isEmpty(opUser)) {
                    opUser = "anonymous";
                }
                test.put("opuser", opUser);

                logJsonObj.put("test", test);
            }
        } catch (Exception e) {
        }

        return logJsonObj.toString();
    }

    public JSONObject getSessionJson() {
        JSONObject session = new JSONObject();

        try {
            session.put("session_id", String.valueOf(TimeHolder.timestamp));
        } catch (Exception e) {
            return null;
        }

        return session;
    }

    /**
     * Reports only the local testMode flag, not HttpEngine.isTestEnv(), so it can say false while
     * buildLogJson still adds a test section.
     */
    JSONObject getTestJson() {
        JSONObject testModeJson = new JSONObject();

        try {
            testModeJson.put("is_test", testMode);
            testModeJson.put("opuser", opUser);
        } catch (Exception e) {
            return null;
        }

        return testModeJson;
    }

    /**
     * Reloads every field. That includes clearing the location and, when no OAID is stored,
     * requesting one again.
     */
    public void refresh() {
        init();
    }

    /**
     * The periodic report waits while the fields are not loaded yet (refresh() has not run).
     */
    boolean isPaused() {
        return appContext == null;
    }

    /**
     * Only disabling does anything: it clears the location. Enabling leaves the fields as they
     * are.
     */
    void setLocationEnabled(boolean enabled) {
        if (!enabled) {
            resetLocation();
        }
    }

    boolean isTestMode() {
        return testMode;
    }

    /**
     * Reads appContext, so init() must have set it first; the ISP comes from the SIM operator of
     * that context.
     */
    public void initNetwork() {
        networkType = Util.getCurrentNetType();
        isp = Util.getSimOperatorInfo(appContext);
    }

}
