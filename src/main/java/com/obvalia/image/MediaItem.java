/*
 * Describes one media entry, read from and written to org.json objects: small and original image
 * paths, an audio path, a remark, two ids, a size and a local flag.
 */
package com.obvalia.image;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaItem implements Serializable {


    private String audio;
    private String origin;
    private String tiny;
    private String remark;
    private long pid;
    private long id;
    private double vsize;
    private boolean isLocal;

    /**
     * Chains down through the other constructors, so a default item has null paths, pid 0, id 0,
     * empty audio and isLocal true.
     */
    public MediaItem() {
        this(null, null);
    }

    public String getOrigin() {
        return origin;
    }

    public MediaItem parse(JSONObject src_) {
        // Unlike the other parse methods here, a null source returns null rather than this, so
        // chained calls need a null check.
        if (null == src_) {
            return null;
        }
        tiny = src_.optString("tiny");
        origin = src_.optString("origin");
        // An absent key reads as not local, the opposite of the constructors' default.
        isLocal = src_.optBoolean("is_local", false);
        pid = src_.optLong("pid");
        id = src_.optLong("id");
        audio = src_.optString("audio");
        remark = src_.optString("remark");
        vsize = src_.optDouble("vsize", 0);


        return this;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tiny", tiny);
        json.put("origin", origin);
        json.put("is_local", isLocal);
        json.put("pid", pid);
        json.put("id", id);
        // remark and audio are written only when non-empty, so parsing the output gives empty
        // strings for them, as parse does for any missing key.
        if (!TextUtils.isEmpty(remark)) {
            json.put("remark", remark);
        }
        if (!TextUtils.isEmpty(audio)) {
            json.put("audio", audio);
        }
        return json;
    }

    public MediaItem(String tiny, String origin) {
        this(tiny, origin, true);
    }

    public MediaItem(String tiny, String origin, boolean isLocal) {
        this(tiny, origin, 0, isLocal);
    }

    public MediaItem(String tiny, String origin, long pid, boolean isLocal) {
        this.tiny = tiny;
        this.origin = origin;
        this.pid = pid;
        this.isLocal = isLocal;
        this.id = 0;
        this.audio = "";
    }
}
