/*
 * Holds the URI and MD5 returned by the check, completion and one-shot upload calls. Missing JSON
 * fields become empty strings, so exist() is true only when a non-empty uri came back.
 */
package com.obvalia.network.largefileupload;

import org.json.JSONObject;

public class UploadResult {
    private String mUri;
    private String mMD5;

    public UploadResult(String uri, String md5) {
        mUri = uri;
        mMD5 = md5;
    }

    public static UploadResult fromJson(JSONObject json) {
        String uri = json.optString("uri", "");
        String md5 = json.optString("md5", "");
        return  new UploadResult(uri, md5);
    }

    public boolean exist() {
        return mUri != null && mUri.length() > 0;
    }

    public String getMD5() {
        return mMD5;
    }

    public String getUri() {
        return mUri;
    }
}
