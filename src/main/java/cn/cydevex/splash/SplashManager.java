/*
 * Lazily created singleton that holds the splash configuration fetched from the network, its
 * cached file, and preference flags saying whether a splash image or video is cached. A fetched
 * result goes through parseResult. A null "ent" deletes the cached file, the cache directory and
 * both flags. Otherwise the action is parsed and the JSON is written to disk on a single-thread
 * executor. RetryTaskListener also uses that executor for cache deletion, so those saves and
 * deletes run one at a time in submission order.
 */
package cn.cydevex.splash;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.obvalia.image.Picture;
import com.obvalia.log.ReportCache;
import com.obvalia.network.HttpEngine;

import app.util.FileUtils;
import app.util.Logger2;
import app.util.Md5Utils;
import app.util.SdkGlobals;
import app.util.StoragePaths;

import java.io.File;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SplashManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SplashManager instance = null;
    /**
     * A single thread means queued tasks never run concurrently with each other.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();//解析回调数据、删除缓存时，放入线程池执行
    private Timer timer = new Timer();
    private String cacheDir = null;//闪屏文件的缓存目录
    private volatile boolean loading = false;
    private String apiPath = "/appconfig/splashimage/daltenix/get";
    private Context context;

    /**
     * Set from the background thumbnail by getBackgroundDrawable, and 0 until then.
     */
    private int width = 0;
    private int height = 0;

    private ParseDataListener listener;

    private boolean isTablet = false;
    private boolean hasSplash = false;
    private volatile Bitmap firstFrame;//视屏第一帧图片
    private volatile Bitmap landscapeFrame;//横屏视屏的第一帧图片
    private volatile Bitmap portraitFrame;//竖屏屏视屏的第一帧图片

    private SplashManager() {
    }

    // 供回调类访问
    static ExecutorService getExecutor(SplashManager manager) {
        return manager.executor;
    }

    /**
     * Package-level entry used by RetryTaskListener when the server answers without splash data.
     */
    static void clearSplashFiles(SplashManager manager) {
        manager.deleteSplashFiles();
    }

    /**
     * VideoDownloadListener uses this MD5 prefix of the URL as the preferences key that records
     * whether that URL's video was saved.
     */
    static String cacheKey(SplashManager manager, String url) {
        return manager.md5Prefix(url);
    }

    static void handleResult(SplashManager manager, HttpEngine.Result result) {
        manager.parseResult(result);
    }

    /**
     * True if either flag is set. Both default to false when never written, and deleteSplashFiles
     * resets both.
     */
    public boolean hasSplashCache() {
        boolean hasImg = SdkGlobals.getEngine().getPreferences().getBoolean("splash_image", false);
        boolean hasVideo = SdkGlobals.getEngine().getPreferences().getBoolean("splash_video", false);
        return hasImg || hasVideo;
    }

    public boolean isSplashEnabled() {
        return false;
    }

    public boolean isCustomSplash() {
        return false;
    }

    /**
     * The unlocked read skips locking once the instance exists. The second check inside the lock
     * stops two racing threads from each creating one.
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            synchronized (SplashManager.class) {
                if (instance == null) {
                    instance = new SplashManager();
                }
            }
        }
        return instance;
    }

    public void report(String msg) {
        ReportCache.logEvent("splash_lib_report", msg);
    }

    // 解析返回的数据
    private void parseResult(final HttpEngine.Result result) {
        try {
            // A null _data throws on the next line, and the catch below swallows it, leaving the
            // cache unchanged.
            final JSONObject json = result._data;
            Logger2.debug("parseResult: " + json.toString());
            // isNull is true when the key is absent and when it holds JSON null. In both cases the
            // cache is cleared on the calling thread.
            if (json.isNull("ent")) {
                deleteSplashFiles();
                report("delete splash info");
            } else {
                // Parsing runs on the caller's thread before the save is queued. A parse failure
                // is caught inside, so the JSON is still saved.
                parseSplashAction(json, true);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveJson(json);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An absent "ent" makes the next chained call throw NullPointerException, and so does an
     * absent "splash_action". The catch logs it, and the method never rethrows.
     */
    private void parseSplashAction(JSONObject json, boolean showViewNow) {
        if (json == null) {
            return;
        }
        try {
            JSONObject ent = json.optJSONObject("ent");
            JSONObject splashActionJson = ent.optJSONObject("splash_action");
            String splashActionStr = splashActionJson.toString();
            Gson gson = new Gson();
            // Gson maps the splash_action object onto SplashAction2 before the result is passed
            // on.
            android.support.v4.media.session.b_2.a(gson.fromJson(splashActionStr, SplashAction2.class));
            Logger2.debug("is null isOver7d5InchDevice " + isTablet);
            report("splash model is null");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.error(e.getMessage());
        }
    }

    private void saveJson(JSONObject json) {
        // Written with GBK encoding, so reading the file back needs the same charset.
        FileUtils.writeJsonObject(json, new File(getSplashFilePath()), "GBK");
    }

    /**
     * The flags below are reset even when file or directory deletion throws, so hasSplashCache
     * returns false afterward.
     */
    private void deleteSplashFiles() {
        try {

            FileUtils.deleteFile(getSplashFilePath());
            // 同时删除缓存目录
            FileUtils.deleteDirectory(cacheDir, true);
            Logger2.debug("delete all splash files");
        } catch (Exception e) {
            Logger2.debug("delete file error " + e.getMessage());
        }

        // delete splash flag
        SdkGlobals.getEngine().getPreferences().edit().putBoolean("splash_image", false).apply();
        // delete video flag
        SdkGlobals.getEngine().getPreferences().edit().putBoolean("splash_video", false).apply();
    }

    private String getSplashFilePath() {
        // No separator is inserted: the path is the data dir, the table name and "Splash.dat"
        // joined directly.
        return StoragePaths.getInstance().getDataDir() + SdkGlobals.getVisionDataTable().getName() + "Splash.dat";
    }

    private String md5Prefix(String input) {
        String md5 = Md5Utils.md5Hex(input);
        // Keeps the first 10 characters of the hex digest. A shorter digest would make substring
        // throw.
        return md5.substring(0, 10);
    }

    public void setParseListener(ParseDataListener listener) {
        this.listener = listener;
    }

    public interface ParseDataListener {
        void parseDataComplete();
    }

    public Picture getSplashImage() {
        return null;
    }

    /**
     * Returns null when there is no picture or its thumbnail is missing, and reports only the
     * second case. Otherwise it records the thumbnail size for getWidth and getHeight before
     * wrapping it.
     */
    public Drawable getBackgroundDrawable() {
        Picture mediaSplash = getSplashImage();
        if(mediaSplash == null){
            return null;
        }
        if (mediaSplash.getThumbnail() == null) {
            report("picture getActualBitmap null");
            return null;
        }
        width = mediaSplash.getThumbnail().getWidth();
        height = mediaSplash.getThumbnail().getHeight();
        return new BitmapDrawable(context.getResources(), mediaSplash.getThumbnail());
    }

    public Picture getSplashLogo() {
        Logger2.debug("getSplashLogo model is null");
        report("getSplashLogo is null");
        return null;
    }

    public Drawable getLogoDrawable() {
        Picture media = getSplashLogo();
        if (media == null) {
            return null;
        }
        if (media.getThumbnail() == null) {
            report("picture logo getActualBitmap null");
            return null;
        } else {
            return new BitmapDrawable(context.getResources(), media.getThumbnail());
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDefaultOffset() {
        return 0;
    }

    /**
     * When isTablet is set, the current orientation chooses the landscape or portrait frame.
     * Otherwise the single firstFrame is used. A null chosen frame gives a null drawable.
     */
    public Drawable getVideoFirstFrameDrawable() {
        Bitmap firstFrame;
        if (isTablet) {
            boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            firstFrame = landscape ? landscapeFrame : portraitFrame;
        } else {
            firstFrame = this.firstFrame;
        }

        if (firstFrame != null) {
            Logger2.debug("BitmapDrawable");
            return new BitmapDrawable(firstFrame);
        } else {
            Logger2.debug(" getVideoFirstFrame is null");
            return null;
        }
    }

    public String getStorageDir() {
        return null;
    }
}
