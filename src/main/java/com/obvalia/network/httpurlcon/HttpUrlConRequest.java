package com.obvalia.network.httpurlcon;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.Util;

import app.util.Logger2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One GET or POST request: URL, query params, JSON body, headers and timeouts. HttpUrlConnection
 * reads these when connecting.
 */
public class HttpUrlConRequest {
    /**
     * Custom headers set by the user.
     */
    protected Map<String, String> mHttpHeaders;

    /**
     * Store the get parameters of the url request.
     */
    protected Map<String, String> mHttpGetParams;

    /**
     * Hold the data that will be sent as the post params in the http request.
     */
    protected JSONObject mHttpPostData;
    /**
     * Time out value in milliseconds for connection.
     */
    private int mConnectionTimeout;
    /**
     * Time out value in milliseconds for read.
     */
    private int mReadTimeout;

    /**
     * Public flag to check if redirect has to be followed or not. Default value is true.
     */
    private boolean mFollowRedirect;

    /**
     * Public flag to check if sdk specific info is required or not.
     */
    private boolean mShouldSetSdkSpecificMandatoryInfo;


    private long mMaxResponseSize;

    private String mUrl;
    private String mRequestType;
    private static final String TAG = HttpUrlConRequest.class.getSimpleName();

    /**
     * Denotes the request type.
     */
    @StringDef({RequestType.GET, RequestType.POST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestType {
        /**
         * For get requests.
         */
        String GET = "GET";
        /**
         * For post requests.
         */
        String POST = "POST";
    }

    public HttpUrlConRequest(@RequestType final String requestType,  Context context, String
            relativeUrl, JSONObject jsonData){
        this(requestType, context, relativeUrl, jsonData, true);
    }

    /**
     * Order matters: headers are appended into jsonData before it is serialized, so the signature
     * covers them. A null body is signed as "{}". jsonData is kept by reference, so later changes
     * alter the body sent but not the signature.
     */
    public HttpUrlConRequest(@RequestType final String requestType,  Context context, String
            relativeUrl, JSONObject jsonData, boolean is_append_header){
        mRequestType = requestType;
        // Timeouts are in milliseconds; 15000 is 15 seconds.
        mConnectionTimeout = 15000;
        mReadTimeout = 15000;
        mHttpHeaders = new HashMap<>();
        mFollowRedirect = true;
        mShouldSetSdkSpecificMandatoryInfo = true;
        mMaxResponseSize = -1;
        com.obvalia.network.HttpEngine httpEngine = com.obvalia.network.HttpEngine.getHttpEngine(context);
        if (is_append_header)
            httpEngine.appendPostHeaders(jsonData);

        mUrl = httpEngine.absoluteUrl(relativeUrl);
        String orgData = "{}";
        if (jsonData != null) {
            orgData = jsonData.toString();
        }
        String sign = httpEngine.sign(orgData);
        mUrl = httpEngine.appendSign(mUrl, sign);
        mHttpPostData = jsonData;
    }

    /**
     * Builds an unsigned request with no body. A POST built this way needs addHttpPostParams
     * before getHttpPostBody is called.
     */
    public HttpUrlConRequest(@RequestType final String requestType,  Context context, String
            fullUrl){
        mUrl = com.obvalia.network.HttpEngine.getHttpEngine(context).absoluteUrl(fullUrl);
        mRequestType = requestType;
        mConnectionTimeout = 15000;
        mReadTimeout = 15000;
        mHttpHeaders = new HashMap<>();
        mFollowRedirect = true;
        mShouldSetSdkSpecificMandatoryInfo = true;
        mMaxResponseSize = -1;
    }

    private String getEncryptedPostBody(String origBody){
        return "";
    }

    /**
     * Merges into existing params, and a repeated key takes the new value. Null is ignored.
     */
    public void addHttpGetParams(Map<String, String> map){
        if(map != null){
            if (mHttpGetParams == null) {
                mHttpGetParams = new HashMap<>();
            }
            mHttpGetParams.putAll(map);
        }
    }

    public void   addHttpHeaders(Map<String, String> headers){
        if(headers!=null){
            mHttpHeaders.putAll(headers);
        }
    }

    /**
     * Replaces the whole body instead of merging. The URL signature made in the constructor is not
     * recomputed.
     */
    public void addHttpPostParams(JSONObject data){
        if(data!=null){
            mHttpPostData = data;
        }
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    @Nullable
    public String getHttpGetParams() {
            // Trims and prunes the stored params in place on every call. This requires
            // mHttpGetParams to be set.
            Util.sanitizeMap(mHttpGetParams);
        String getParams = Util.encodeMapAndConvertToDelimitedString(mHttpGetParams, "&");
        Logger2.info("Get params: "+getParams);
        return getParams;
    }

    @Nullable
    public Map<String, String> getHttpHeaders() {
            // Blank headers are removed from the stored map itself, not from a copy.
            Util.sanitizeMap(mHttpHeaders);
        return mHttpHeaders;
    }

    @Nullable
    public String getHttpPostBody() {
        String postBody = mHttpPostData.toString();
        Logger2.info("Post body: "+postBody);
        return postBody;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }


    /**
     * Counts characters, not bytes: the encoded query for GET, the JSON text for POST. Any other
     * type, or any exception, gives 0.
     */
    public long getRequestSize() {
        long requestSize = 0;
        try {
            if (RequestType.GET.equals(mRequestType)) {
                requestSize = getHttpGetParams().length();
            } else if (RequestType.POST.equals(mRequestType)) {
                requestSize = getHttpPostBody().length();
            }
        } catch (Exception e) {
            Logger2.error("Error in getting request size");
        }
        return requestSize;
    }

    public String getRequestType() {
        return mRequestType;
    }

    /**
     * Public method to get the url without get params.
     *
     * @return Url not containing get parameters.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Public method to get the url with get params appended.
     *
     * @return Url with get parameters.
     */
    public String getUrlWithGetParams() {
        String url = mUrl;

        if (mHttpGetParams != null) {
            String getParams = getHttpGetParams();
            if (getParams != null && getParams.trim().length() != 0) {
                if (!url.contains("?")) {
                    url = url + "?";
                }
                if (!url.endsWith("&") && !url.endsWith("?")) {
                    url = url + "&";
                }
                url = url + getParams;
            }
        }
        return url;
    }


    public boolean isFollowRedirect() {
        return mFollowRedirect;
    }

    // -1 means the maximum response size is not specified.
    public boolean isMaxResponseSizeSpecified() {
        return mMaxResponseSize != -1;
    }

    public void setConnectionTimeout(int mConnectionTimeout) {
        this.mConnectionTimeout = mConnectionTimeout;
    }

    public void setFollowRedirect(boolean mFollowRedirect) {
        this.mFollowRedirect = mFollowRedirect;
    }

    public void setReadTimeout(int mReadTimeout) {
        this.mReadTimeout = mReadTimeout;
    }

    public void shouldSetSdkSpecificMandatoryInfo(boolean should) {
        mShouldSetSdkSpecificMandatoryInfo = should;
    }

    /**
     * Override this method if decryption needs to be applied on the response.
     *
     * @param nonEncryptedResponse: the response as a byte array.
     */
    @Nullable
    public byte[] decryptResponse(byte[] nonEncryptedResponse) {
        return null;
    }
}
