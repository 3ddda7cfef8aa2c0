/*
 * Keeps the current feature flags in memory, loading them first from a JSON cache file named gray
 * in the app's files directory and then from a server list request that repeats an hour after each
 * attempt. init stores the context that every other method needs, so it must run first. A response
 * holding a feature list replaces the in-memory list, which is then parsed, handed to the registry
 * on the main thread, and written back to the cache file on a single-thread executor. Cache reads
 * and writes are synchronized on the manager so they cannot interleave.
 */
package cn.cydevex.gray;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.obvalia.network.HttpEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrayManager {
    private static volatile GrayManager instance;
    private Context context;
    /**
     * A single background thread runs the cached-load task and the cache writes, one at a time and
     * in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write, so findFeature can iterate a snapshot from any thread while parsing adds
     * entries.
     */
    private List<GrayFeature> features = new CopyOnWriteArrayList<>();
    /**
     * Replaced on every scheduleFetch because a cancelled Timer cannot accept new tasks.
     */
    private Timer timer = new Timer();

    private GrayManager() {
    }

    private void requestFeatures() {
        HttpEngine engine = HttpEngine.getHttpEngine(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("product", context.getPackageName() + "_android");
            engine.httpPostAsync("/appconfig/feature_check/list", jsonObject, new HttpEngine.HttpRequest.Callback() {
                @Override
                public void onComplete(HttpEngine.Result result) {
                    handleResult(result);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached whether or not the post was set up, so a failure still leads to a retry after
        // 3600000 ms, one hour.
        scheduleFetch(3600000);
    }

    private void scheduleFetch(long delay) {
        // Cancelling first drops any fetch still pending, so at most one is queued at a time.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestFeatures();
            }
        }, delay);
    }

    private synchronized String readCacheFile() {
        BufferedReader br = null;
        try {
            File file = new File(context.getFilesDir(), "gray");
            FileReader fw = new FileReader(file);
            br = new BufferedReader(fw);
            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators; writeCacheFile stores the JSON as a single
            // line.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening the file failed, br is still null, and the resulting exception from
                // close is caught and printed.
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static GrayManager getInstance() {
        if (instance == null) {
            synchronized (GrayManager.class) {
                if (instance == null) {
                    instance = new GrayManager();
                }
            }
        }

        return instance;
    }

    /**
     * Appends every entry of ent.featurelist to features without clearing it, then hands the whole
     * live list to the registry on the main thread.
     */
    private void parseFeatures(JSONObject json) {
        try {
            JSONObject ent = json.optJSONObject("ent");
            // A missing ent object makes this call throw, and the catch below swallows it before
            // anything is added.
            JSONArray featurelist = ent.optJSONArray("featurelist");
            if (featurelist == null) {
                return;
            }

            for (int i = 0; i < featurelist.length(); i++) {
                // A non-object entry throws ClassCastException here, ending the loop while earlier
                // entries stay added and the registry is not updated.
                JSONObject featureJson = (JSONObject) featurelist.get(i);
                String name = featureJson.optString("featurename");
                // Any nonzero status, e.g. 1 or 2, counts as enabled; a missing status reads as 0,
                // so disabled.
                boolean enabled = featureJson.optInt("status") == 0 ? false : true;
                GrayFeature feature = new GrayFeature(name, enabled);
                features.add(feature);
            }

            // The Handler is bound to the main looper so registry callbacks run on the main
            // thread.
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    GrayFeatureRegistry.getInstance().updateFeatures(features);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A server response with a feature list replaces the in-memory flags. The raw JSON is then
     * cached on the executor so the next init can load it before fetching.
     */
    private void handleResult(HttpEngine.Result result) {
        try {
            final JSONObject data = result._data;
            JSONObject ent = data.optJSONObject("ent");
            // Responses without ent.featurelist leave both the current flags and the cache file
            // untouched.
            if (ent == null || ent.optJSONArray("featurelist") == null) {
                return;
            }
            // Clearing first makes the response replace, rather than add to, the flags loaded
            // earlier.
            features.clear();
            parseFeatures(data);
            // The whole response is cached, not just the list, because init passes the file's
            // contents back to parseFeatures, which expects the ent wrapper.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    writeCacheFile(data);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void writeCacheFile(JSONObject json) {
        BufferedWriter bw = null;
        try {
            String data = json.toString();
            File file = new File(context.getFilesDir(), "gray");
            // FileWriter truncates the file, so each write replaces the previous cache.
            FileWriter fw = new FileWriter(file);
            bw = new BufferedWriter(fw);
            bw.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // close flushes the buffered text to the file; if the writer was never opened, bw
                // is null and the exception is caught.
                bw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Linear scan by exact name: the first match returns (true, enabled), and a missing name
     * returns null, so the pair's first value is always true.
     */
    public Pair<Boolean, Boolean> findFeature(String name) {
        for (GrayFeature feature : features) {
            if (feature.getName().equals(name)) {
                return new Pair<>(true, feature.isEnabled());
            }
        }

        return null;
    }

    /**
     * Every other path reads the stored context, so this must run before any lookup or fetch.
     */
    public void init(Context context) {
        this.context = context;

        File file = new File(context.getFilesDir(), "gray");
        // First run: create an empty cache file and request flags straight away, with no cached
        // load.
        if (!file.exists()) {
            try {
                file.createNewFile();
                requestFeatures();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return;
        }

        // With a cache present, load it on the executor before fetching, so cached flags can be in
        // place before the first response.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String data = readCacheFile();
                try {
                    // An empty cache file, created on an earlier first run before any response was
                    // stored, yields an empty string, which is rejected here with a JSONException,
                    // and the fetch still follows.
                    JSONObject json = new JSONObject(data);
                    parseFeatures(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                requestFeatures();
            }
        });
    }
}
