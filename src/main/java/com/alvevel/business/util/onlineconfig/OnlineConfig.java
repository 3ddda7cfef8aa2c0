/*
 * Holds the server-driven app configuration as a singleton, split into a config object read by the
 * typed getters and a resource object describing downloadable files. On first use it loads the
 * last response from a GBK-encoded cache file. update() posts the current version and screen size.
 * onTaskFinish() accepts a response only when it reports a different non-zero version; it then
 * parses it, rewrites the cache on NormalThread and notifies registered listeners. At most one
 * update request is in flight, tracked by mUpdateTask.
 */
package com.alvevel.business.util.onlineconfig;

import android.text.TextUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.PerfTrace;
import com.alvevel.business.util.ThreadHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.AppContextHolder;
import app.util.FileUtils;
import app.util.Logger2;
import app.util.MiscUtils;
import app.util.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineConfig implements HttpTask.Listener {
    private static final String K_CACHE_FILE_NAME = "OnlineConfig.dat";
    /**
     * Both the cache read and the cache write use this charset, and it must stay the same for both
     * so an existing cache file reads back as written.
     */
    public static final String DATA_CACHE_CHARSET = "GBK";

    private static final String K_VERSION = "version";
    private static final String K_RESOURCE = "resource";
    private static final String K_CONFIG = "config";
    private static final String K_TRUE = "true";

    public static final String K_KEY_LOCATION = "location";
    public static final String K_KEY_CLASSINFO = "classinfo";
    public static final String K_KEY_COUNTRY = "country";
    public static final String K_KEY_REGION = "region";
    public static final String K_KEY_DIFFICULTY = "difficulty";
    public static final String K_KEY_COMMON_DIALOG = "commondialog";
    public static final String K_KEY_BANK = "bank";
    public static final String K_KEY_HOME_VIP_ENTRY = "home_vip_entry";
    public static final String K_KEY_HOME_VIP_ENTRY_URL = "home_vip_entry_url";
    public static final String K_KEY_ME_COURSE_URL = "page_me_course_url";
    public static final String K_KEY_SHOW_HONG_BAO = "reg_hongbao";
    public static final String K_KEY_SHOW_HONG_BAO_TITLE= "reg_hongbao_title";

    private static final String K_WIDTH = "width";
    private static final String K_HEIGHT = "height";

    public static final String K_CLASS_CHAT_NOTICE = "class_chat_notice";

    public interface OnlineConfigUpdateListener {
        void onOnlineConfigUpdate();
    }

    public static OnlineConfig getInstance() {
        return ConfigInstanceHolder.get();
    }

    public boolean isSafeVersion() {
        try {
            return config().optBoolean(KEY_IS_SECURE, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The instance is created when getInstance() first loads this holder class. JVM class
     * initialization makes that happen once, even with concurrent callers.
     */
    private static class ConfigInstanceHolder {
        private static final OnlineConfig instance = new OnlineConfig();

        public static OnlineConfig get() {
            return instance;
        }
    }

    private final HashSet<OnlineConfigUpdateListener> mListeners = new HashSet<>();
    /**
     * Version of the config now held. It is 0 when nothing was cached, since optInt defaults to 0,
     * and it is the value update() reports to the server.
     */
    private int mVersion;
    /**
     * Non-null while an update request is outstanding; update() returns early in that state, and
     * onTaskFinish() clears it.
     */
    private HttpTask mUpdateTask;
    private JSONObject mConfig, mResource;
    private String mAppVersion;
    private ArrayList resourceToDownload;

    /**
     * The cache is read and parsed on whichever thread first calls getInstance().
     */
    private OnlineConfig() {
        loadCache();
    }

    private void loadCache() {
        PerfTrace.startTrace("loadCache");
        JSONObject object = FileUtils.readJsonObject(new File(getCachePath()), DATA_CACHE_CHARSET);
        PerfTrace.endTrace("loadCache");

        PerfTrace.startTrace("parseCache");
        parse(object);
        PerfTrace.endTrace("parseCache");

        mAppVersion = MiscUtils.getVersionName(AppContextHolder.getAppContext());
    }

    private void parse(JSONObject object) {
        // A null object, e.g. when there is no cache yet, keeps the current fields. A non-null
        // object without a config or resource section has that section replaced by an empty
        // object.
        if (object != null) {
            mVersion = object.optInt(K_VERSION);
            mConfig = object.optJSONObject(K_CONFIG);
            mResource = object.optJSONObject(K_RESOURCE);
            Logger2.error("mConfig is " + mConfig);
        }

        // mConfig and mResource are never left null, so config() and resource() can be read
        // without a null check.
        if (mConfig == null) {
            mConfig = new JSONObject();
        }

        if (mResource == null) {
            mResource = new JSONObject();
        }
    }

    private String getCachePath() {
        return AppHolder.getInstance().getPathManager().getDataDir() + K_CACHE_FILE_NAME;
    }

    public void registerOnlineConfigUpdateListener(OnlineConfigUpdateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterOnlineConfigUpdateListener(OnlineConfigUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void update() {
        if (mUpdateTask != null) {
            return;
        }

        JSONObject body = new JSONObject();
        ServerHelper.fillHeaderInfo(body);

        try {
            body.put(K_VERSION, mVersion);
            // Width is sent as the shorter screen side and height as the longer one, so the values
            // do not change with orientation.
            int width = DeviceUtils.getShorterSide(AppContextHolder.getAppContext());
            int height = DeviceUtils.getLongerSide(AppContextHolder.getAppContext());
            body.put(K_WIDTH, width);
            body.put(K_HEIGHT, height);
        } catch (JSONException ignored) {
        }

        mUpdateTask = ServerHelper.post("/appconfig/daltenix/get", body, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        // Cleared before the result is checked, so a failed request still lets the next update()
        // call go out.
        mUpdateTask = null;

        HttpEngine.Result result = task.m_result;
        JSONObject object = result._data;

        if (result._succ && object != null) {
            // A response with no version falls back to mVersion and is therefore ignored. E.g.
            // with version 5 cached, a server version of 5 or 0 is ignored, while 6 or 4 is
            // applied, since only inequality is checked.
            int version = object.optInt(K_VERSION, mVersion);
            Logger2.debug("mVersion: " + mVersion + ", version: " + version);
            Logger2.debug("object: " + object.toString());

            if (mVersion != version && version != 0) {
                parse(object);
                saveCache(object);

                // Listeners are called on a copy, so one can unregister itself during the callback
                // without disturbing the loop.
                ArrayList<OnlineConfigUpdateListener> listeners = new ArrayList<>(mListeners);
                for (OnlineConfigUpdateListener listener : listeners) {
                    listener.onOnlineConfigUpdate();
                }
            }
        }
    }

    private void saveCache(final JSONObject object) {
        // The write runs on the single NormalThread, so successive saves reach disk in the order
        // they were scheduled; the in-memory fields are already updated by then.
        ThreadHelper.runOnNormalThread(new Runnable() {
            @Override
            public void run() {
                PerfTrace.startTrace("saveCache");
                FileUtils.writeJsonObject(object, new File(getCachePath()), DATA_CACHE_CHARSET);
                PerfTrace.endTrace("saveCache");
            }
        });
    }

    // 服务器后台配置 mConfig
    private JSONObject config() {
        return mConfig;
    }

    // 服务器后台配置 mResource
    public JSONObject resource() {
        return mResource;
    }

    private String getGovLogoUrl(int locale, int level) {
        // E.g. locale 0 and level 3 read "gov_logo_url_0_3"; a missing key gives an empty string.
        return config().optString("gov_logo_url_" + locale + "_" + level);
    }

    public String getVipIconUrl(int level) {
        return getGovLogoUrl(0, level);
    }

    /** 获取 Int 值
     * @param key key
     * @return 值
     */
    public int getInt(String key) {
        // Returns 0 when the key is missing or its value cannot be read as a number.
        return config().optInt(key);
    }

    /** 获取 Int 值
     * @param key 关键字
     * @param defaultValue 默认值
     * @return 值
     */
    public int getInt(String key, int defaultValue) {
        return config().optInt(key, defaultValue);
    }

    /**
     * 获取 long 值
     * @param key key
     * @return value
     */
    public long getLong(String key) {
        return config().optLong(key);
    }

    /** 获取 String 值
     * @param s key
     * @return value
     */
    public String getString(String s) {
        return config().optString(s);
    }

    /** 获取 String 值
     * @param key key
     * @return value
     */
    public String getString(String key, String defaultValue) {
        return config().optString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The value is compared as text: a JSON true or "true" gives true, while "1" or "yes"
        // gives false. A missing key falls back to the default's string form.
        String result = getString(key, String.valueOf(defaultValue));
        return TextUtils.equals(result, "true");
    }

    /**
     * 返回闪屏的跳转配置（json）
     */
    public JSONObject getSplashAction() {
        // Returns null when the key is missing or its value is not a JSON object.
        return config().optJSONObject("splash_action");
    }

    public String getDispatcherSwitcher() {
        return config().optString("dispatcher_switcher");
    }

    /**
     * Key strings for entries in the config object; this one is read by isSafeVersion().
     */
    public static final String KEY_IS_SECURE = "is_secure";

    public static final String KEY_IS_SAFE_VERSION = "os_safe_version_android";

    public static final String K_CHAT_VIP_ACTIVITY = "chat_vip_activity";

    public static final String K_FREE_VIP_ACTIVITY = "free_vip_activity";

    public static final String K_HOME_CHECKIN_TIPS = "home_checkin_tips";

    public static final String K_MIN_SCORE = "record_min_score";
    // 是否显示视频专辑
    public static final String K_CAN_SHOW_VIDEO = "can_show_video_album";

    public static final String K_APP_INVITE_TEACHER_URL = "invite_teacher_url";

    public static final String K_APP_INVITE_URL = "app_invite_url";

    public static final String K_REISTRATION_PAGE_SLOGAN = "registration_page_slogan_android";

    public static final String K_USE_ACC_ADTS = "audio_version";
    public static final String K_VIP_BOOK_COUNT_EN = "vip_book_count_en";
    public static final String K_VIP_BOOK_COUNT = "vip_book_count";
    /*
     * 首页默认展示歌曲
     */
    public static final String K_HOME_SONG_ROUTE = "home_song_route";

    public static final String K_SEND_PICTURE_FLOWER_NOTICE = "send_picture_flower_notice";

    public static final String K_SEND_PICTURE_FLOWER_THRESHOLD = "send_picture_flower_threshold";

    public static final String K_SEND_PICTURE_WHITELIST = "send_picture_whitelist";

    public static final String K_LOCAL_CHARGE = "home_lottie_local_check";
    public static final String HOME_GUIDE_TIPS_2 = "home_guide_tips2";
    public static final String K_HOME_GUIDE_TIPS_1 = "homeguide_tips1";

    // 是否展示听友会的分享按钮
    public static final String K_SHOW_LISTEN_SHARE = "listen_book_show_share";
    // 是否能在荣誉榜分享海报二维码
    public static final String KEY_HORNOR_QRCODE_SHARE = "hornor_poster_share_qr_code";
}
