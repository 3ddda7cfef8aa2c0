package cn.cydevex.web;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

public class WebResourceInfo implements Serializable {
    private String url;
    private int duration;
    private String uri;
    private String md5;
    private String oriMd5;
    private String localPath;

    public WebResourceInfo parse(String raw) {

        // Any error, including null input or a url shorter than seven characters, is swallowed and
        // leaves the fields set so far; this is returned for chaining.
        try {
            JSONObject jsonObject = new JSONObject(raw);
            if (null != raw) {
                url = jsonObject.optString("url");
                duration = jsonObject.optInt("duration");
                uri = jsonObject.optString("uri");
                md5 = jsonObject.optString("md5");
                oriMd5 = jsonObject.optString("ori_md5");

                localPath = url.substring(7);
            }
        } catch (Throwable throwable) {

        }
        return this;
    }

    public WebResourceInfo parseMerged(String raw, String expansion) {

        parse(raw);

        try {
            JSONObject jsonObject = new JSONObject(expansion);
            if (null != expansion) {
                // url and uri are replaced together only when the overlay has url, while md5 and
                // ori_md5 are always overwritten, with empty strings if absent.
                if (jsonObject.has("url")) {
                    url = jsonObject.optString("url");
                    uri = jsonObject.optString("uri");
                    localPath = url.substring(7);
                }
                if (jsonObject.has("duration")) {
                    duration = jsonObject.optInt("duration");
                }
                md5 = jsonObject.optString("md5");
                oriMd5 = jsonObject.optString("ori_md5");
            }
        } catch (Throwable t) {

        }

        return this;
    }

    public WebResourceInfo() {

    }

    public WebResourceInfo(String localPath, int duration) {
        this.localPath = localPath;
        this.duration = duration;
        url = Uri.fromFile(new File(this.localPath)).toString();
    }

    public String getLocalPath() {
        return localPath;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("url", url);
            obj.put("duration", duration);
            obj.put("uri", uri);
            obj.put("md5", md5);
            obj.put("ori_md5", oriMd5);
        } catch (Throwable throwable) {
        }
        return obj;
    }

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
