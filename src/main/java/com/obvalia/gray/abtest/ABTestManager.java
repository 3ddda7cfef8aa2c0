/*
 * Process-wide holder of experiment assignments, kept in a concurrent map keyed by experiment key.
 * init records the context, client ID and condition map, then either creates the empty cache file
 * and fetches, or reads the cached reply on the single-thread pool, restores its version and
 * parses it before fetching. Each fetch posts client_id, condition and ver and reschedules itself
 * an hour later; a reply with a new "ent.ver" empties the map, refills it through Gson, notifies
 * ABTestObserver on the main thread and queues a write of the whole reply to the cache file.
 */
package com.obvalia.gray.abtest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvalia.gray.abtest.bean.ABTestBean;
import com.obvalia.network.HttpEngine;

import app.util.DeviceUtils;
import app.util.Logger2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ABTestManager {

    private static final String TAG = "grayrelease";
    private static final String ABTEST_FILE = "abrelease";
    private static final String ABTEST_MULTI_FILE = "abrelease_multi";
    // 1小时 ms
    private static final long HOUR = 1000 * 60 * 60;
    // 单例引用
    private static volatile ABTestManager mInstance;
    private Context context;
    private ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Concurrent, as the pool thread and the HTTP callback fill it while callers read it.
     */
    private Map<String, ABTestBean> abTestBeanMap = new ConcurrentHashMap<>(10);
    private String conditionParamStr = null;
    private Timer timer = new Timer();
    private Map<String, String> conditionMap;
    private String sAppVersion = null;
    private int kDeviceSubType = -1;
    private final int K_DEVICE_TYPE;

    private ABTestManager() {
        K_DEVICE_TYPE = 0;
    }

    /**
     * 单例
     */
    public static ABTestManager getInstance() {
        // Double-checked locking on the volatile field gives one instance even when several
        // threads call first at once.
        if (mInstance == null) {
            synchronized (ABTestManager.class) {
                if (mInstance == null) {
                    mInstance = new ABTestManager();
                }
            }
        }
        return mInstance;
    }

    private String clientIDStr = null;

    public String getClientIDStr() {
        return clientIDStr;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param condition 需要配置的映射关系
     */
    public void init(@NonNull Context context, @NonNull Map condition, String clientIdStr) {
        this.context = context;
        // A null or empty client ID falls back to the device ID.
        this.clientIDStr = TextUtils.isEmpty(clientIdStr) ? DeviceUtils.getDeviceId(context) : clientIdStr;
        conditionMap = condition;

        File file = new File(context.getFilesDir(), ABTEST_FILE);
        // No cache file means a first run: create it empty and fetch right away from the calling
        // thread.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // If creation fails, init ends with no fetch and no timer.
                return;
            }
            // 首次尝试更新灰度策略
            getABTestConfig();
        } else {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    String grayConfig = getABTestConfigFromDisk();
                    Logger2.debug("get gray config from file:" + grayConfig);
                    // 解析灰度策略
                    try {
                        // An empty file, left when no reply was saved yet, makes this throw
                        // JSONException, which is caught so the fetch below still runs.
                        JSONObject object = new JSONObject(grayConfig);
                        // Restoring the saved version lets the first fetch send it, so an
                        // unchanged server reply is skipped in parseResult.
                        ABTestManager.this.versionInt = object.optJSONObject("ent").getInt("ver");
                        ABTestManager.this.parseGrayConfig(object.optJSONObject("ent"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getABTestConfig();
                }
            });

        }
    }

    /**
     * 根据key获取ExtraInfo
     *
     * @param key 实验key
     * @return 实验配置的extranInfo
     */
    public String getExtraInfo(@NonNull String key) {
        if (abTestBeanMap == null || abTestBeanMap.get(key) == null) {
            return null;
        }
        return abTestBeanMap.get(key).getExtraInfo();
    }

    /**
     * 根据key获取variant
     *
     * @param key 实验key
     * @return 实验配置的variant
     */
    public String getVariant(@NonNull String key) {
        if (abTestBeanMap == null || abTestBeanMap.get(key) == null) {
            return null;
        }
        return abTestBeanMap.get(key).getVariant();
    }

    /**
     * 获取ab测试信息
     *
     * @param key 实验key
     * @return ABTestResult
     */
    public ABTestBean getABtestInfo(String key) {
        if (abTestBeanMap == null) {
            Logger2.debug("abTestBeanMap is null");
            return null;
        }
        Logger2.debug("map " + abTestBeanMap.toString());
        // Null for an unknown key, and also for every key between the clear in parseResult and the
        // refill in parseGrayConfig.
        return this.abTestBeanMap.get(key);
    }

    /**
     * 获取灰度更新策略
     */
    private void getABTestConfig() {
        // Fixed path; only client_id, condition and ver go in the body.
        StringBuilder url = new StringBuilder("/abapi/base/abexperiment/experiments/batch_assign");
        Logger2.debug("send url: " + url.toString());
        HttpEngine httpEngine = HttpEngine.getHttpEngine(context);
        try {
            JSONObject json = new JSONObject();
            json.put("client_id", clientIDStr);
            JSONObject conditionJson = new JSONObject(conditionMap);
            json.put("condition", conditionJson);
            // versionInt is 0 until a cached file or reply sets it.
            json.put("ver", versionInt);
            // 推送更新灰度策略
            httpEngine.httpPostAsync(url.toString(), json,
                    new HttpEngine.HttpRequest.Callback() {
                        @Override
                        public void onComplete(HttpEngine.Result result) {
                            Logger2.debug("get gray config complete");
                            // Parsing and the map refill run on the thread that delivers this
                            // callback.
                            parseResult(result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("update error " + e.getMessage());
        }
        // Scheduled even if building the body or posting threw, so the hourly cycle keeps going.
        getABTestConfigDelay(HOUR);
    }

    /**
     * 主动使初始化的配置去更新
    */
    public void getABTestConfigNow() {
        // Delay 0 replaces the pending hourly fetch with an immediate one on a new Timer thread.
        getABTestConfigDelay(0);
    }

    private int versionInt = 0;

    private void parseResult(HttpEngine.Result result) {
        try {
            JSONObject configjson = result._data;
            // A reply without "ent" or "ver" throws here; the catch below leaves map and version
            // as they were.
            int ver = configjson.optJSONObject("ent").getInt("ver");
            Logger2.debug("parseResult " + configjson.optJSONObject("ent"));
            // With versionInt 5, a reply of 5 returns here; 6 clears the map, sets 6, parses and
            // saves.
            if(versionInt == ver) return;
            // Clearing first drops experiments the new reply no longer lists, since putAll only
            // adds and overwrites.
            this.abTestBeanMap.clear();
            versionInt = ver;
            this.parseGrayConfig(configjson.optJSONObject("ent"));
            // The whole reply, "ent" wrapper included, is written, which is the shape init reads
            // back.
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // 保存配置信息
                    saveABTestConfig(configjson);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("parse result error");
        }
    }

    /**
     * 延时多久后，再次请求get config，更新灰度策略
     *
     * @param time 延时时间，只能用毫秒
     */
    private synchronized void getABTestConfigDelay(final long time) {
        // Cancel and replace, since a cancelled Timer accepts no new tasks; synchronized so two
        // callers cannot each keep a timer.
        this.timer.cancel();
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getABTestConfig();
            }
        }, time);
    }

    /**
     * 获取从disk获取缓存的配置包
     *
     * @return 配置数据
     */
    private synchronized String getABTestConfigFromDisk() {
        // Returns null if the file is missing or unreadable; lines are joined without separators.
        String grayConfig = null;
        BufferedReader br = null;
        try {
            StringBuilder builder = new StringBuilder();
            File file = new File(context.getFilesDir(), ABTEST_FILE);
            FileReader fileReader = new FileReader(file);
            br = new BufferedReader(fileReader);
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            grayConfig = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("get form disk error");
        } finally {
            try {
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return grayConfig;
    }



    /**
     * 解析配置并存入内存
     * @param jsonObject 配置数据,json type
    */
    private void parseGrayConfig(JSONObject jsonObject) {
        try {
            // Expects "ent.result" as an object of experiment key to bean fields; if it is absent,
            // toString on null throws and the map stays as it was.
            String configStr = jsonObject.optJSONObject("result").toString();
            if(TextUtils.isEmpty(configStr)) return;
            Logger2.debug("parse config:" + configStr);
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, ABTestBean>>() {}.getType();
            // Gson maps each entry onto ABTestBean through a HashMap type token.
            Map<String, ABTestBean> tempMap = gson.fromJson(configStr, type);
            this.abTestBeanMap.putAll(tempMap);
            // 成功
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    ABTestObserver.getInstance().finishGetABTestConfig(ABTestManager.this.abTestBeanMap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param configjson 保存从网络上请求到的json数据
     */
    private synchronized void saveABTestConfig(JSONObject configjson) {
        // Synchronized like getABTestConfigFromDisk, so this write and a read on the same instance
        // never interleave.
        BufferedWriter write = null;
        try {
            String result = configjson.toString();
            File file = new File(context.getFilesDir(), ABTEST_FILE);
            FileWriter fileWriter = new FileWriter(file);
            write = new BufferedWriter(fileWriter);
            write.write(result);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error("save error");
        } finally {
            try {
                write.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
