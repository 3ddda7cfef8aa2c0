/*
 * Keeps the locally installed asset records in memory, keyed by install directory, and mirrors
 * them to web.dat under the web root as a JSON object whose items array holds one entry per
 * config. The constructor loads that file once. Later changes arrive as Handler messages that run
 * on the main looper: an update message replaces one record and rewrites the whole file, and a
 * save message writes a given JSON object as is. getConfig reads only the in-memory map.
 */
package cn.cydevex.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.FileUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLocalConfig {

    static public String configFileName = "web.dat";
    static private String charset = "UTF-8";
    private HashMap configs;
    private Handler handler;

    static public WebLocalConfig create() {
        return new WebLocalConfig();
    }

    private WebLocalConfig() {
        configs = new HashMap();
        handler = new ConfigMessageHandler();

        // Relies on the root path already being set by the manager; if readJsonObject returns
        // null, the map stays empty.
        loadConfigs();
    }

    private String getConfigFilePath() {
        return WebAssetsInitManager.getRootPath() + File.separator + configFileName;
    }

    private void loadConfigs() {
        String file = getConfigFilePath();
        JSONObject jsonObject = FileUtils.readJsonObject(new File(file), charset);
        parseConfigs(jsonObject);
    }

    private void parseConfigs(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONArray configArray = jsonObject.optJSONArray(WebAssetsInitManager.kConfigsItems);
        if (null == configArray) {
            return;
        }

        for (int i = 0; i < configArray.length(); i++) {
            JSONObject configJson = configArray.optJSONObject(i);
            if (configJson != null) {
                WebAssetConfig config = WebAssetConfig.fromJson(configJson);
                if (config.getUrl() != null) {
                    // A later entry with the same install dir replaces an earlier one.
                    configs.put(config.getInstallDir(), config);
                }
            }
        }
    }

    private void writeConfigFile(JSONObject jsonObject) {
        FileUtils.writeJsonObject(jsonObject, new File(getConfigFilePath()), charset);
    }

    private void updateConfig(WebAssetConfig config) {
        // The whole map is serialized on every update, so the file holds every record, not just
        // the changed one.
        configs.put(config.getInstallDir(), config);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (Object config1 : configs.values()) {
            WebAssetConfig config2 = (WebAssetConfig) config1;
            jsonArray.put(config2.toJson());
        }

        try {
            jsonObject.put(WebAssetsInitManager.kConfigsItems, jsonArray);
            writeConfigFile(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public WebAssetConfig getConfig(String installDir) {
        return (WebAssetConfig) configs.get(installDir);
    }

    public void sendSaveMessage(JSONObject params) {
        Message msg = Message.obtain();
        // Codes checked by handleMessage: 2 writes a raw JSON object, 1 updates one config.
        msg.what = 2;
        msg.obj = params;
        handler.sendMessage(msg);
    }
    public void sendUpdateMessage(WebAssetConfig config) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = config;
        handler.sendMessage(msg);
    }

    public class ConfigMessageHandler extends Handler {

        public ConfigMessageHandler() {
            // Bound to the main looper, so map updates and file writes run on the main thread one
            // after another, whatever thread sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                WebAssetConfig newConfig = (WebAssetConfig)msg.obj;
                updateConfig(newConfig);
            } else if (msg.what == 2) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                writeConfigFile(jsonObject);
            }
        }
    }
}
