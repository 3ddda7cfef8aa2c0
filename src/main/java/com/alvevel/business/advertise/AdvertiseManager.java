/*
 * Requests ad data for a fixed set of ad places from the server, parses each place's entries into
 * model lists and hands them to callers through AdvertiseCallback. It keeps the last server
 * payload so later reads can be served from it. The singleton enables ads in its constructor only
 * when a gray feature flag is on and the A/B value is "newad". Only then does a request with
 * isDelay start a main-thread timer, which re-requests ads at intervals that depend on the time
 * since local midnight. After the first successful load, each later success posts true to the
 * registered live-data holders. The cached JSON, last request time, handler and flags are static
 * and shared by all calls.
 */
package com.alvevel.business.advertise;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.alvevel.business.advertise.model.AdvertiseBaseModel;
import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.ServerHelper;
import com.obvalia.account.AccountManager2;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.buried.BuriedEventType;
import com.obvalia.log.model.SpmInfo;
import com.obvalia.network.HttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import abtest.AbTestManager;
import cn.cydevex.gray.GrayFeatureChecker;

public class AdvertiseManager {
    /**
     * Set only in the constructor. It gates whether the refresh timer is ever scheduled.
     */
    private static boolean adEnabled = false;

    private PrimaryAdLiveData primaryViewModel;

    private SecondaryAdLiveData secondaryViewModel;

    /**
     * Set once and never cleared, so scheduleRefresh starts the timer at most once per process.
     */
    private static boolean scheduled = false;

    /**
     * Time of the last ad request or reset. refreshTask measures elapsed time against it.
     */
    private static long lastComputeTime = 0L;
    //30分钟
    private long shortThresholdMs = 30 * 60 * 1000L;
    //2小时
    private long longThresholdMs = 2 * 3600 * 1000L;

    /**
     * Stays true until the first successful fetch or a request made with fromMine. While it is
     * true, a success does not post to the live-data holders.
     */
    private boolean firstLoad = true;

    private static Handler handler;

    private String logTag = "tag5";

    private String adsKey = "ads";

    private String itemsKey = "items";

    /**
     * The last "ent" object from a successful fetch, stored as a string. loadAdsFromCache parses
     * it.
     */
    private static String cachedJson;

    //定时检查是否需要刷新广告
    private Runnable refreshTask = new Runnable() {
        // Runs on the main looper every two minutes while ads are enabled, but requests ads only
        // when the time since lastComputeTime exceeds the interval for the current time of day.
        // Example: at 01:00 local, 60 minutes have passed, which is past 30 minutes but under 2
        // hours, so the interval is 15 minutes; if the last request was 10 minutes ago, nothing is
        // sent.
        public void run() {
            Log.i(logTag, "收到消息");
            long now = System.currentTimeMillis();
            long zero = getStartOfDay(now);
            long todayPassedMs = now - zero;
            long thisRefreshIntervalMs = computeRefreshInterval(todayPassedMs);
            if (now - lastComputeTime > thisRefreshIntervalMs) {
                lastComputeTime = System.currentTimeMillis();
                // requestAds reaches fetchAds with isDelay true, which calls resetComputeTime and
                // stamps lastComputeTime again. The nested scheduleRefresh returns at once because
                // scheduled is already set.
                requestAds(false, null, null);
            }

            if (isAdEnabled()) {
                // Removing pending posts first keeps at most one copy of the task queued before it
                // re-posts itself.
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(this, 2 * 60 * 1000L);
            }
        }
    };

    private static volatile AdvertiseManager instance;

    private AdvertiseManager() {
        if (GrayFeatureChecker.isFeatureEnabled("use_advertise_config", false)) {
            // The A/B lookup is keyed by the current account's user id as a string. Any value
            // other than exactly "newad" leaves ads disabled.
            String config = AbTestManager.getInstance().getTestValue("advertise_android_config", AppHolder.getInstance().getAccount().getUserId() + "");
            Log.i(logTag, "abvalue " + config);
            if (!TextUtils.isEmpty(config) && "newad".equals(config)) {
                adEnabled = true;
            }
        }
        // Binding the handler to the main looper makes refreshTask and all of its re-posts run on
        // the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    private void scheduleRefresh() {
        // Returns early when ads are disabled or the timer is already running. Otherwise the first
        // check fires 20 seconds later.
        if (!isAdEnabled() || scheduled) {
            return;
        }
        scheduled = true;
        handler.postDelayed(refreshTask, 20 * 1000L);
    }

    private JSONArray buildAdPlaces() {
        // A new array is built on each call. These eight places are what requestAds always asks
        // for.
        JSONArray adPlaces = new JSONArray();
        adPlaces.put("msg_ad");
        adPlaces.put("homepage_icon_ad");
        adPlaces.put("daltenix_detail_ad");
        adPlaces.put("vip_bottom_ad");
        adPlaces.put("mypage_icon_ad");
        adPlaces.put("publisher_bottom_ad");
        adPlaces.put("restrict_read_icon_ad");
        adPlaces.put("live_feed_ad");
        return adPlaces;
    }

    private void parseAdModels(JSONObject placeObj, Map result, String place) {
        // A place that is null, unnamed, or whose "ishave" is not 1 adds nothing, so callers find
        // no key at all rather than an empty list.
        if (null == placeObj || TextUtils.isEmpty(place) || placeObj.optInt("ishave") != 1) return;

        boolean isHomepageIcon = false;
        boolean isLiveFeed = false;
        boolean isRestrictReadIcon = false;
        boolean isI18nBanner = false;

        // Most places keep their entries under "infos". The homepage icon, live feed,
        // restrict-read icon and five i18n banner places read "items" instead, and each sets a
        // flag that changes how the model parses its entry.
        String arrKey = "infos";
        if ("homepage_icon_ad".equals(place)) {
            isHomepageIcon = true;
            arrKey = itemsKey;
        }
        if ("live_feed_ad".equals(place)) {
            isLiveFeed = true;
            arrKey = itemsKey;
        }
        if ("restrict_read_icon_ad".equals(place)) {
            isRestrictReadIcon = true;
            arrKey = itemsKey;
        }
        if ("i18n_vippage_ad".equals(place)
                || "i18n_homepage_fixad".equals(place)
                || "i18n_homepage_banner".equals(place)
                || "i18n_vippage_firstbanner".equals(place)
                || "i18n_secondpage_banner".equals(place)) {
            isI18nBanner = true;
            arrKey = itemsKey;
        }

        JSONArray models = placeObj.optJSONArray(arrKey);
        // A missing array leaves the place out of result, while an empty array stores an empty
        // list. Null elements from optJSONObject are passed to parse unchanged.
        if (models != null) {
            List<AdvertiseBaseModel> modelList = new ArrayList<>();
            for (int i = 0; i < models.length(); i++) {
                AdvertiseBaseModel model = new AdvertiseBaseModel();
                model.parse(models.optJSONObject(i), isHomepageIcon, isLiveFeed, isRestrictReadIcon, isI18nBanner);
                modelList.add(model);
            }
            result.put(place, modelList);
        }
    }

    public static AdvertiseManager getInstance() {
        // Double-checked locking. Because the field is volatile, other threads see the instance
        // only after it is fully constructed.
        if (instance == null) {
            synchronized (AdvertiseManager.class) {
                if (instance == null) {
                    instance = new AdvertiseManager();
                }
            }
        }
        return instance;
    }

    private long computeRefreshInterval(long todayPassedMs) {
        // Example: 0 or less gives 40 minutes; under 30 minutes gives 6; under 2 hours gives 15;
        // anything later gives 40. So 45 minutes past midnight (2,700,000 ms) gives a 15-minute
        // interval.
        if (todayPassedMs <= 0L) {
            return 40 * 60 * 1000L;
        }
        if (todayPassedMs < shortThresholdMs) {
            return 6 * 60 * 1000L;
        }
        if (todayPassedMs < longThresholdMs) {
            return 15 * 60 * 1000L;
        }
        return 40 * 60 * 1000L;

    }

    public void resetComputeTime() {
        Log.i(logTag, "开始重新计算时间");
        // Called by every fetchAds with isDelay true. It restarts the elapsed-time clock and
        // starts the timer if ads are enabled and the timer is not yet running.
        lastComputeTime = System.currentTimeMillis();
        scheduleRefresh();
    }

    public void reportAdBuried(BuriedEventType buriedEventType, String atId, long adId) {
        try {
            if (TextUtils.isEmpty(atId)) {
                return;
            }
            // atId is comma-separated, and its first three parts become B, C and D of a single
            // SpmInfo. Fewer than two parts sends nothing, and parts after the third are ignored.
            // Example: "a,b" sets B=a and C=b and leaves D unset.
            String[] idCodeArr = atId.split(",");
            if (idCodeArr != null && idCodeArr.length >= 2) {
                SpmInfo[] spmInfoArr = new SpmInfo[1];
                spmInfoArr[0] = new SpmInfo();
                for (int i = 0; i < idCodeArr.length; i++) {
                    String codeStr = idCodeArr[i];
                    if (codeStr == null) {
                        codeStr = "";
                    }
                    if (i == 0) {
                        spmInfoArr[0].setB(codeStr);
                    } else if (i == 1) {
                        spmInfoArr[0].setC(codeStr);
                    } else if (i == 2) {
                        spmInfoArr[0].setD(codeStr);
                    }

                }
                JSONObject reportobj = new JSONObject();
                reportobj.put("ad_plan_id", adId + "");
                reportobj.put("user_id", AccountManager2.getInstance().getUserId());
                UMAnalyticsHelper.reportCustomBuried(false, buriedEventType, reportobj.toString(), spmInfoArr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void requestAds(boolean fromMine, PrimaryAdLiveData primaryAdLiveData, AdvertiseCallback callback) {
        // Only the first non-null holder is kept; holders passed later are ignored.
        if (primaryAdLiveData != null && primaryViewModel == null) {
            primaryViewModel = primaryAdLiveData;
        }
        if (fromMine) {
            // A request from the mine page marks the first load as done, so even its first success
            // posts to the live-data holders.
            firstLoad = false;
        }

        fetchAdsForPlaces(buildAdPlaces(), callback);
    }

    public boolean loadAdsFromCache(List pools, AdvertiseCallback callback) {
        // Returns false without calling the callback when no fetch has succeeded yet.
        if (TextUtils.isEmpty(cachedJson)) {
            return false;
        }
        try {
            JSONObject ent = new JSONObject(cachedJson);
            JSONObject adsDataObj = ent.optJSONObject(adsKey);
            ArrayMap<String, List<AdvertiseBaseModel>> result = new ArrayMap<>();
            if (null != adsDataObj) {
                for (int i = 0; i < pools.size(); i++) {
                    // Every pool entry must be a String. A ClassCastException here is caught
                    // below, and the method then returns false.
                    String place = (String) pools.get(i);
                    if (!TextUtils.isEmpty(place)) {
                        parseAdModels(adsDataObj.optJSONObject(place), result, place);
                    }
                }
            }
            Log.i(logTag, "获取缓存数据成功");
            // Success is reported even when the payload has no "ads" object; in that case the
            // callback gets an empty map.
            if (callback != null) {
                callback.advertiseSuccess(result);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void fetchAds(boolean isDelay, JSONArray pools, AdvertiseCallback callback) {
        // With isDelay true, the refresh clock is restamped and the timer may be started before
        // the request is sent.
        if (isDelay) {
            Log.i(logTag, "发送广告request  ");
            resetComputeTime();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("adPlaces", pools);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ServerHelper.post("/ugc/daltenix/common/ad/list", params, new HttpTask.Listener() {
            public void onTaskFinish(HttpTask task) {
                // A failed task or a missing "ent" object falls through to advertiseFail at the
                // end.
                if (task.m_result._succ) {
                    JSONObject entObj = task.m_result._data.optJSONObject("ent");
                    if (entObj != null) {
                        // The raw payload is cached before any parsing, so loadAdsFromCache can
                        // later parse any place it contains, not only the places requested here.
                        cachedJson = entObj.toString();
                        if (TextUtils.isEmpty(cachedJson)) {
                            return;
                        }
                        JSONObject adsDataObj = entObj.optJSONObject(adsKey);
                        ArrayMap<String, List<AdvertiseBaseModel>> result = new ArrayMap<>();
                        if (null != adsDataObj && null != pools) {
                            for (int i = 0; i < pools.length(); i++) {
                                String place = pools.optString(i);
                                if (!TextUtils.isEmpty(place)) {
                                    parseAdModels(adsDataObj.optJSONObject(place), result, place);
                                }
                            }
                        }

                        // The first success after construction does not post; every later one
                        // posts true to whichever holders are set.
                        if (!firstLoad) {
                            if (primaryViewModel != null) {
                                primaryViewModel.setAdShown(true);
                            }
                            if (secondaryViewModel != null) {
                                secondaryViewModel.setAdShown(true);
                            }
                        }
                        firstLoad = false;
                        if (callback != null) {
                            callback.advertiseSuccess(result);
                        }
                        return;
                    }
                }

                if (callback != null) {
                    callback.advertiseFail();
                }
            }
        });
    }


    public void fetchAdsForPlaces(JSONArray pools, AdvertiseCallback callback) {
        fetchAds(true, pools, callback);
    }

    public void queryAdsForKeys(List keys, AdvertiseCallback callback) {
        // Serves only from the cached payload, with no network call. If nothing is cached, neither
        // callback method is invoked.
        if (null == keys || keys.size() == 0) return;

        loadAdsFromCache(keys, new AdvertiseCallback() {
            @Override
            public void advertiseSuccess(Map map) {
                Map result = new HashMap();
                // Narrows the parsed map to the requested keys, skipping blank labels and keys
                // with no list.
                for (int i = 0; i < keys.size(); i++) {
                    String label = (String) keys.get(i);
                    if (!TextUtils.isEmpty(label)) {
                        List<AdvertiseBaseModel> dataList = (List) map.get(label);
                        if (dataList != null) {
                            result.put(label, dataList);
                        }
                    }
                }
                if (callback != null) {
                    callback.advertiseSuccess(result);
                }
            }

            @Override
            public void advertiseFail() {
                if (callback != null) {
                    callback.advertiseFail();
                }
            }
        });
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    //按本地时区(不含夏令时)计算当天零点
    public long getStartOfDay(long timestamp) {
        TimeZone timeZone = TimeZone.getDefault();
        long offset = timeZone.getRawOffset();
        // Example at UTC+8 (offset 28,800,000): a timestamp at 01:00 local is 17:00 UTC the day
        // before. Adding the offset and taking the remainder of a day gives 3,600,000, and
        // subtracting that lands on local midnight.
        return timestamp - (timestamp + offset) % (24 * 60 * 60 * 1000L);
    }
}
