/*
 * Holds one product's audio record and converts it to and from JSON using the same four keys, so
 * the output of toJson can be read back by parse.
 */
package com.obvalia.daltenix.base.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAudioInfo implements Serializable{
    private long mAudioId;
    private long mProductId;
    /**
     * Compared with the PRODUCT_TYPE_ constants 0 to 2 declared below.
     */
    private int mProductType;
    private String mUrl;

    private static final String kKeyAudioId = "audioid";
    private static final String kKeyProductId = "productid";
    private static final String kKeyProductType = "producttype";
    private static final String kKeyUrl = "url";

    public static final int PRODUCT_TYPE_NORMAL = 0;
    public static final int PRODUCT_TYPE_OFFICIAL = 1;
    public static final int PRODUCT_TYPE_EXPLAIN = 2;

    public long getAudioId() {
        return mAudioId;
    }

    public long getProductId() {
        return mProductId;
    }

    public int getProductType() {
        return mProductType;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Missing numeric keys become 0; each call overwrites all four fields.
     */
    public void parse(JSONObject object) {
        mAudioId = object.optLong(kKeyAudioId);
        mProductId = object.optLong(kKeyProductId);
        mProductType = object.optInt(kKeyProductType);
        mUrl = object.optString(kKeyUrl);
    }

    public void setAudioId(long audioId) {
        mAudioId = audioId;
    }

    public void setProductId(long productId) {
        mProductId = productId;
    }

    public void setProductType(int productType) {
        mProductType = productType;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * A JSONException is only printed, so the object built up to that point is still returned; a
     * null mUrl leaves the url key out, because JSONObject.put with a null value removes the
     * mapping.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(kKeyAudioId, mAudioId);
            object.put(kKeyProductId, mProductId);
            object.put(kKeyProductType, mProductType);
            object.put(kKeyUrl, mUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
