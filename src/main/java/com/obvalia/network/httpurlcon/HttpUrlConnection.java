/*
 * Performs one blocking HTTP request and packs the outcome into an HttpEngine.Result. connect
 * checks reachability, builds the URL with GET parameters, opens an instrumented connection, and
 * sets timeouts, headers and method. For POST it writes the JSON body, then hands off to
 * retrieveResponse to read, parse and disconnect. retrieveResponse uses the connection that
 * connect stores, so connect must run first.
 */
package com.obvalia.network.httpurlcon;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.Util;

import app.util.AppContextHolder;
import app.util.Logger2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a wrapper class on top of {@link HttpURLConnection} to expose publicly needed functionality.
 * It returns the result of the post in the {@link com.obvalia.network.HttpEngine.Result} format.
 */
public class HttpUrlConnection {

    protected static final String TAG = HttpUrlConnection.class.getName();
    /**
     * Assigned anew on each connect call and read afterwards by retrieveResponse.
     */
    protected HttpURLConnection mHttpUrlConnection;
    protected HttpUrlConRequest mRequest;

    public HttpUrlConnection(HttpUrlConRequest request){
        mRequest = request;

    }

    private void postData(String postBody) throws IOException, SecurityException {
        // Content-Length counts UTF-8 bytes, not characters: "é" is one char but two bytes.
        mHttpUrlConnection.setRequestProperty("Content-Length", Integer.toString(postBody.getBytes("UTF-8").length));
        mHttpUrlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        BufferedWriter postWriter = null;
        try {
            postWriter = new BufferedWriter(new OutputStreamWriter(mHttpUrlConnection.getOutputStream(), "UTF-8"));
            postWriter.write(postBody);
        } finally {
            com.obvalia.network.Util.closeSilently(postWriter);
        }
    }

    /**
     * Caching is turned off. Headers come from getHttpHeaders, which trims them and drops blank
     * entries before they are applied.
     */
    private void setConnectionParams(HttpURLConnection mHttpUrlConnection) throws ProtocolException {
        mHttpUrlConnection.setConnectTimeout(mRequest.getConnectionTimeout());
        mHttpUrlConnection.setReadTimeout(mRequest.getReadTimeout());
        mHttpUrlConnection.setUseCaches(false);
        Map<String, String> headers = mRequest.getHttpHeaders();
        if (headers != null) {
            for (String key : headers.keySet()) {
                mHttpUrlConnection.setRequestProperty(key, headers.get(key));
            }
        }

        String requestType = mRequest.getRequestType();
        mHttpUrlConnection.setRequestMethod(requestType);

        // HttpURLConnection requires to set that we want to get an input stream. By default, it is true. So, just to be clear we set it.
        if(!HttpUrlConRequest.RequestType.GET.equals(requestType)) {
            // Output must be enabled before postData calls getOutputStream.
            mHttpUrlConnection.setDoOutput(true);
            mHttpUrlConnection.setDoInput(true);
        }
    }

    private HttpURLConnection setupConnection(String url) throws IOException{
        HttpURLConnection httpUrlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
        setConnectionParams(httpUrlConnection);
        return httpUrlConnection;
    }

    /**
     * With no network it returns a failed Result and opens nothing. An IOException during setup or
     * writing stores the URL on the result and reports it to DispatchCenter. Other exceptions keep
     * only the message.
     */
    public HttpEngine.Result connect(){
        if (Util.isNetWorkConnected(AppContextHolder.getAppContext())) {
            try {
                String urlWithParams = mRequest.getUrlWithGetParams();
                Logger2.info("Url: " + urlWithParams);
                mHttpUrlConnection = setupConnection(urlWithParams);

                if(!mRequest.isFollowRedirect()) {
                    // Setting auto redirect to false.
                    // It needs to be set everytime because the HttpURLConnection is instantiated once per request.
                    mHttpUrlConnection.setInstanceFollowRedirects(false);
                }
                // Post the data if the request is a Post request
                if (HttpUrlConRequest.RequestType.POST.equals(mRequest.getRequestType())) {
                    String postBody = mRequest.getHttpPostBody();
                    postData(postBody);
                }
            }catch (IOException e){
                HttpEngine.Result result = new HttpEngine.Result();
                result.setErrMsg(e.getMessage());
                result.mUrl = mRequest.getUrlWithGetParams();
                com.obvalia.network.DispatchCenter.exceptioinOnBaseUrl(mRequest.getUrlWithGetParams());
                return result;
            }catch (Exception e){
                HttpEngine.Result result = new HttpEngine.Result();
                result.setErrMsg(e.getMessage());
                return result;
            }
            return retrieveResponse();
        }else {
            HttpEngine.Result networkNotAvailable = new HttpEngine.Result();
            networkNotAvailable.setErrMsg("Network not reachable currently. Please try again.");
            return networkNotAvailable;
        }
    }

    protected HttpEngine.Result retrieveResponse() {
        HttpEngine.Result res = new HttpEngine.Result();
        try {
            // getResponseCode sends the request if it has not been sent yet. getInputStream throws
            // IOException for error statuses such as 404, so those become NETWORK_IO_ERROR before
            // _httpStatus is assigned. Only status 200 is parsed as JSON.
            int respondCode = mHttpUrlConnection.getResponseCode();
            Logger2.info(mRequest.getUrl()+ "Response code: " + respondCode);
            InputStream in = mHttpUrlConnection.getInputStream();
            byte[] nonEncryptedReponse = Util.toByteArray(in);
            res._httpStatus = respondCode;
            res._respondStr = new String(nonEncryptedReponse, "UTF_8");
            try {
                if (res._httpStatus == HttpURLConnection.HTTP_OK) {
                    try {
                        res._obj = new JSONObject(res._respondStr);
                    } catch (JSONException e) {
                        res._obj = new JSONObject();
                        Logger2.warn("json parse fail, _respondStr: " + res._respondStr);
                        res.setErrMsg("响应解析失败");
                    }
                }
                res.analyze(true);
            }
            finally {
                mHttpUrlConnection.disconnect();
            }
        }catch (SocketTimeoutException e){
            res.setErrMsg(HttpUrlConError.ErrorCode.HTTP_GATEWAY_TIMEOUT.toString());
        }catch (IOException e){
            res.setErrMsg(HttpUrlConError.ErrorCode.NETWORK_IO_ERROR.toString());
        }catch (OutOfMemoryError e){
            res.setErrMsg(HttpUrlConError.ErrorCode.OUT_OF_MEMORY_ERROR.toString());
        } catch (Exception e) {
            res.setErrMsg(HttpUrlConError.ErrorCode.UNKNOWN_ERROR.toString());
        } finally {
            // Disconnects even when failure struck before the inner finally.
            mHttpUrlConnection.disconnect();
        }
        return res;
    }
}
