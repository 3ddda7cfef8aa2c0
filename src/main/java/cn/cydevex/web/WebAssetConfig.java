/*
 * Describes one downloadable web asset package by its source URL, install directory and integer
 * version, and converts it to and from JSON under the keys url, installdir and version.
 */
package cn.cydevex.web;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAssetConfig {
    private String url;
    private String installDir;
    private int version;

    static public WebAssetConfig fromJson(JSONObject json) {
        WebAssetConfig config = new WebAssetConfig();
        // optString and optInt do not throw; a missing key gives an empty string or 0.
        config.url = json.optString("url");
        config.installDir = json.optString("installdir");
        config.version = json.optInt("version");
        return config;
    }

    public String getInstallDir() {
        return installDir;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("installdir", installDir);
            jsonObject.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
