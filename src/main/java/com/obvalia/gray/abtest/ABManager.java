/*
 * Keeps a versioned configuration fetched by HTTP POST, cached in a file under the app's files
 * directory and re-fetched an hour after each request. initABTest needs mContext set first; it
 * either creates the empty file and fetches at once, or, on the single-thread pool, checks an MD5
 * of the request body against the stored one to load or clear the cached file before fetching. A
 * reply whose "ent.ver" differs from mVersion goes to subclasses via saveABVersion and
 * parseAndSaveResult. File writes and deletes share that pool, so they run in submit order.
 */
package com.obvalia.gray.abtest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obvalia.network.HttpEngine;

import app.util.FileUtils;
import app.util.Logger2;
import app.util.Md5Utils;
import app.util.SdkGlobals;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class ABManager {

    /**
     * Static, so the name set by initABTest applies to every instance in the process.
     */
    private static String ABTEST_FILE = "abrelease";

    /**
     * MD5 hex of the request body; stored with each saved file so a changed body invalidates the
     * cache on the next start.
     */
    private String mMD5Version;

    // 1小时,同步一次灰度策略
    private static final long HOUR = 1000 * 60 * 60 ;

    protected boolean hasInit = false;
    protected Context mContext;

    private String mUrl;

    private JSONObject mJsonObject;

    /**
     * Replaced on each scheduling, so at most one pending fetch exists per instance.
     */
    private Timer timer = new Timer();

    /**
     * Version sent as "ver" and compared with each reply; 0 until a reply or getABVersion sets it,
     * and again after clearABInfo.
     */
    protected int mVersion = 0;

    /**
     * One worker thread, so disk tasks and the startup check never overlap each other.
     */
    private ExecutorService pool = Executors.newSingleThreadExecutor();

    /**
     * 获取灰度更新策略
     */
    private void getABTestConfig() {
        // Posts the shared request body asynchronously; the reply is handled in the callback while
        // this method goes straight on to reschedule itself.
        StringBuilder grayUrl = new StringBuilder(mUrl);
        Logger2.debug("send url: " + grayUrl.toString());
        HttpEngine httpEngine = HttpEngine.getHttpEngine(mContext);
        try {
            // Writes into the caller's JSONObject itself; initABTest takes its MD5 before the
            // first call gets here.
            mJsonObject.put("ver", mVersion);
            httpEngine.httpPostAsync(grayUrl.toString(), mJsonObject,
                    new HttpEngine.HttpRequest.Callback() {
                        @Override
                        public void onComplete(HttpEngine.Result result) {
                            try {
                                Logger2.debug("get gray config complete");
                                JSONObject configjson = result._data;
                                // Reply is expected as {"ent": {"ver": n, ...}}; a missing "ent"
                                // or "ver" throws and is swallowed below, leaving mVersion
                                // unchanged.
                                int newVersion = configjson.optJSONObject("ent").getInt("ver");
                                Logger2.debug("parseResult " + configjson.optJSONObject("ent"));
                                // Same version means nothing new: with mVersion 3, a reply of 3
                                // returns here, while 4 stores 4 and hands the result on.
                                if(mVersion == newVersion){
                                    return;
                                }

                                mVersion = newVersion;
                                // The version is persisted before the subclass parses and stores
                                // the result.
                                saveABVersion(newVersion);
                                parseAndSaveResult(result);
                            } catch (Exception e) {

                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.debug("update error " + e.getMessage());
        }
        // Runs whether or not the post threw, keeping the hourly loop alive.
        getABTestConfigDelay(HOUR);
    }

    /**
     * 延时多久后，再次请求get config，更新灰度策略
     */
    private synchronized void getABTestConfigDelay(final long time) {
        try {
            // A cancelled Timer cannot take new tasks, so a fresh one replaces it each time.
            timer.cancel();
            timer = null;
            timer = new Timer();
            // One-shot task on the Timer's own thread; getABTestConfig calls back here with HOUR,
            // which forms the repeating cycle.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getABTestConfig();
                }
            }, time);
        } catch (Exception e) {
            Logger2.debug(" timer logic error. ");
            e.printStackTrace();
        }

    }

    protected abstract void parseAndSaveResult(HttpEngine.Result result);

    /**
     * 获取从disk获取缓存的配置包
     */
    private synchronized String getABTestConfigFromDisk() {
        // Returns the file's lines joined with no separators, or null if it is missing or
        // unreadable.
        String grayConfig = null;
        BufferedReader br = null;
        try {
            StringBuilder builder = new StringBuilder();
            File file = new File(mContext.getFilesDir(), ABTEST_FILE);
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
     * 保存版本号
     */
    protected abstract void saveABVersion(int version);

    /**
     * 获取版本号
     */
    protected abstract int getABVersion();

    /**
     * 更新灰度文件
     */
    protected synchronized void saveABTestConfig(final JSONObject configjson) {
        // The file is written later on the pool thread and replaced whole. mMD5Version is
        // assigned in initABTest before any fetch starts.
        pool.execute(new Runnable() {
            @Override
            public void run() {

                // The digest is stored before the file is written, on the pool thread.
                saveMd5Version(mMD5Version);
                BufferedWriter write = null;
                try {
                    String result = configjson.toString();
                    File file = new File(mContext.getFilesDir(), ABTEST_FILE);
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
        });
    }

    /**
     * 清除灰度策略
     */
    public void clearABInfo() {
        Logger2.info("clear ab info");
        // With 0, the next reply carrying any other "ver" is treated as new.
        mVersion = 0;
        // 删除灰度文件
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs after any save already queued on the pool, so those writes land before the
                // delete.
                File grayFile = new File(mContext.getFilesDir(), ABTEST_FILE);
                Logger2.debug("grayFile.getPath() " + grayFile.getPath());
                FileUtils.deleteFile(grayFile.getPath());
                clearABMemory();
            }
        });
    }

    /**
     * 清除内存中的灰度文件
     */
    protected abstract void clearABMemory();

    /**
     * 从内存中获取到配置文件
     */
    protected abstract void parseABConfig(JSONObject object, boolean isFirstStart);

    private void saveMd5Version(String version) {
        SdkGlobals.getEngine().getVisionDataTable().edit()
                .putString("abmd5version", version).apply();
    }

    private String getMd5Version() {
        return SdkGlobals.getEngine().getVisionDataTable()
                .getString("abmd5version", "");
    }

    /**
     * 主动使初始化的配置去更新
     */
    public void getABTestConfigNow() {
        // Delay 0 fetches at once on a new Timer thread and replaces the pending hourly fetch.
        getABTestConfigDelay(0);
    }


    /**
     * Sets hasInit before any step that can fail; on the first run with no file, the fetch starts
     * on the calling thread.
     */
    protected void initABTest(@NonNull String abFileName, @NonNull String grayPolicyUrl,
                                  @NonNull final JSONObject jsonObject) {
        this.hasInit = true;
        mUrl = grayPolicyUrl;
        ABTEST_FILE = abFileName;
        mJsonObject = jsonObject;
        final File file = new File(mContext.getFilesDir(), ABTEST_FILE);
        Logger2.debug("ABTEST_FILE:"+ ABTEST_FILE +"  mUrl"+ mUrl +"  mJsonObject:"+mJsonObject);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                // If the empty file cannot be created, nothing is fetched or scheduled.
                return;
            }
            mMD5Version = Md5Utils.md5Hex(jsonObject.toString());
            // 首次尝试更新灰度策略
            getABTestConfig();
        } else {
            // Existing file: the MD5 check, file read and parse run on the pool, then the fetch
            // starts from there.
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    mMD5Version = Md5Utils.md5Hex(jsonObject.toString());
                    Logger2.debug("md5version "+mMD5Version+"  getMd5Version() "+ getMd5Version());
                    // Equal digests mean the request body matches the one the cached file was
                    // saved for, so the file is reused.
                    if (getMd5Version().equals(mMD5Version)) {
                        String grayConfig = getABTestConfigFromDisk();
                        Logger2.debug("get gray config from file:"
                                + grayConfig);
                        if(!TextUtils.isEmpty(grayConfig)) {
                            // 解析灰度策略
                            try {
                                JSONObject object = new JSONObject(grayConfig);
                                // The version comes from subclass storage, not from the file, and
                                // is sent with the next fetch.
                                mVersion = getABVersion();
                                parseABConfig(object,false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Resets mVersion and queues the delete behind this task; the fetch below
                        // then asks with version 0.
                        clearABInfo();
                    }
                    getABTestConfig();
                }
            });

        }
    }
}
