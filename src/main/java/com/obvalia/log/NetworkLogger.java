/*
 * Turns HttpEngine's network events into log records. The constructor registers this instance with
 * HttpEngine, whose callbacks arrive at the four interface methods, and each forwards to an
 * overload with a null NetErrorInfo. Those overloads read sizes, timings, addresses and status
 * from the OkHttp objects, build a JSON object and pass its text to Logger.log under the DNS or
 * HTTP subtype. App, connection and HTTP-info records read and remove the call's entry in
 * HttpEngine.waitMap. App and connection errors also go to the optional net error listener.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;

import app.util.Logger2;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLogger extends Logger implements HttpEngine.NetWorkLoggerListener {
    private static final int LOG_SUBTYPE_DNS = 1001;      //dns解析
    private static final int LOG_SUBTYPE_HTTP = 1003;       //http请求(app层error和Connection层error也属于此类)
    /**
     * Optional, and set through setNetErrorReportListener; while it is null, error records are
     * only logged.
     */
    private ReportCache.NetErrorListener mNetErrorReportListener;

    public NetworkLogger(Context context,
                         int logType,
                         LogStrategy strategy,
                         File cacheDir,
                         Logger.LogReportSink callback) {
        super(context, logType, strategy, cacheDir, callback);
        // Registration happens in the constructor, so HttpEngine can call back as soon as this
        // object exists.
        HttpEngine.setNetWorkLoggerListener(this);
    }

    @Override
    public void logAppError(Call call, Response response, int mBytesReceived, String err) {
        logAppError(call, response, mBytesReceived, err, null);
    }

    @Override
    public void logConnectionError(long time, Call call, Request request, Connection connection, int elapsed, IOException err) {
        logConnectionError(time, call, request, connection, elapsed, err, null);
    }

    @Override
    public void logDnsInfo(String domain, List<InetAddress> addresses, int elapsed, String err, String service) {
        logDnsInfo(domain, addresses, elapsed, err, service, null);
    }

    @Override
    public void logHttpInfo(Call call, Response response, Connection connection, int mBytesReceived) {
        logHttpInfo(call, response, connection, mBytesReceived, null);
    }

    public void setNetErrorReportListener(ReportCache.NetErrorListener listener) {
        mNetErrorReportListener = listener;
    }

    //http应用请求错误
    //客户端，http报文，业务返回
    public void logAppError(Call call, Response response, int mBytesReceived, String err, NetErrorInfo netErrorInfo) {
        try {
            if (err == null) {
                err = "unknown";
            }

            //request
            String url = response.request().url().toString();
            int requestSize = -1;
            String length = response.request().header("Content-Length");
            // A missing or empty header leaves the size at -1.
            if (length != null && length.length() > 0) {
                requestSize = Integer.parseInt(length);
            }

            //response
            int respSize = -1;
            length = response.header("Content-Length");
            if (length != null && length.length() > 0) {
                respSize = Integer.parseInt(length);
            }

            //如果有传入mBytesReceived大于0，则直接用mBytesReceived
            if (mBytesReceived > 0) {
                respSize = mBytesReceived;
            }

            int status = response.code();

            long now = response.sentRequestAtMillis();
            long receiveAtMillies = response.receivedResponseAtMillis();
            // Elapsed is the receive time minus the send time from OkHttp's timestamps: sent at
            // 1500 and received at 1740 gives 240 ms.
            int elapsed = (int) (receiveAtMillies - now);

            long wastTime = -1;
            // The entry is removed after reading, so a second record for the same call gets no
            // waittime.
            if (HttpEngine.waitMap.containsKey(call)) {
                wastTime = HttpEngine.waitMap.get(call);
                HttpEngine.waitMap.remove(call);
            }

            JSONObject jsonObject = new JSONObject();
            // The trace id header is recorded only when it is present and non-empty.
            String traceId = response.header("weldalor-trace-id");
            if (!TextUtils.isEmpty(traceId)) {
                jsonObject.put("traceid", traceId);
            }
            jsonObject.put("url", url);
            jsonObject.put("requestsize", requestSize);
            jsonObject.put("responsesize", respSize);
            jsonObject.put("status", status);
            jsonObject.put("elapsed", elapsed);
            jsonObject.put("apperr", err);
            // waittime is the send time minus the stored value and is written only when that value
            // is positive: stored 1200 and sent 1500 gives 300.
            if (wastTime > 0) {
                jsonObject.put("waittime", now - wastTime);
            }

            // The same JSON text goes to Logger.log first and then to the listener.
            super.log(LOG_SUBTYPE_HTTP, jsonObject.toString(), netErrorInfo);

            if (null != mNetErrorReportListener) {
                mNetErrorReportListener.onReportNetError(jsonObject.toString());
            }
        } catch (JSONException e) {
            Logger2.error("logAppError JSONException: " + e.getMessage());
        } catch (Exception ex) {
            Logger2.error("logAppError Exception: " + ex.getMessage());
        }
    }


    //http请求错误
    //客户端，tcp/ip，连接
    public void logConnectionError(long time, Call call, Request request, Connection connection, int elapsed, IOException err, NetErrorInfo netErrorInfo) {
        try {
            String url = request.url().toString();

            //请求的ip从connectin中获取
            int port = 0;
            InetAddress address = null;
            // Without a connection or socket, ip stays "unknown" and port stays 0.
            if (connection != null && connection.socket() != null) {
                address = connection.socket().getInetAddress();
                port = connection.socket().getPort();
            }
            String ip = "unknown";
            if (address != null) {
                ip = address.getHostAddress();
            }

            int requestSize = -1;
            String length = request.header("Content-Length");
            if (length != null && length.length() > 0) {
                requestSize = Integer.parseInt(length);
            }

            long wastTime = -1;
            if (HttpEngine.waitMap.containsKey(call)) {
                wastTime = HttpEngine.waitMap.get(call);
                HttpEngine.waitMap.remove(call);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);
            jsonObject.put("ip", ip);
            jsonObject.put("port", port);
            jsonObject.put("requestsize", requestSize);
            jsonObject.put("elapsed", elapsed);
            // A null exception message makes JSONObject drop the err key.
            jsonObject.put("err", err.getMessage());
            if (wastTime > 0) {
                jsonObject.put("waittime", time - wastTime);
            }

            super.log(LOG_SUBTYPE_HTTP, jsonObject.toString(), netErrorInfo);

            if (null != mNetErrorReportListener) {
                mNetErrorReportListener.onReportNetError(jsonObject.toString());
            }
        } catch (JSONException e) {
            Logger2.error("logConnectionError, JSONException:" + e.getMessage());
        } catch (Exception ex) {
            Logger2.error("logConnectionError, exception:" + ex.getMessage());
        }
    }


    //dns解析结果
    //客户端，dns包，本地dns服务（或httpdns）
    public void logDnsInfo(String domain, List<InetAddress> addresses, int elapsed, String err, String service, NetErrorInfo netErrorInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("domain", domain);
            if (addresses != null && addresses.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0, size = addresses.size(); i < size; ++i) {
                    InetAddress address = addresses.get(i);
                    if (address != null) {
                        array.put(address.getHostAddress());
                    }
                }
                jsonObject.put("ip", array);
            }

            jsonObject.put("elapsed", elapsed);
            jsonObject.put("service", service);
            if (err != null && err.length() > 0) {
                jsonObject.put("err", err);
            }

            super.log(LOG_SUBTYPE_DNS, jsonObject.toString(), netErrorInfo);
        } catch (Exception ex) {
            Logger2.error("logDnsInfo, exception:" + ex.getMessage());
        }
    }

    //http请求结果，包含错误
    //客户端，http报文，业务返回
    public void logHttpInfo(Call call, Response response, Connection connection, int mBytesReceived, NetErrorInfo netErrorInfo) {
        try {
            //request
            String url = response.request().url().toString();

            //请求的ip从connectin中获取
            int port = 0;
            InetAddress address = null;
            if (connection != null && connection.socket() != null) {
                address = connection.socket().getInetAddress();
                port = connection.socket().getPort();
            }
            String ip = "unknown";
            if (address != null) {
                ip = address.getHostAddress();
            }

            int requestSize = -1;
            String length = response.request().header("Content-Length");
            if (length != null && length.length() > 0) {
                requestSize = Integer.parseInt(length);
            }

            //response
            int respSize = -1;
            length = response.header("Content-Length");
            if (length != null && length.length() > 0) {
                respSize = Integer.parseInt(length);
            }

            //如果有传入mBytesReceived大于0，则直接用mBytesReceived
            if (mBytesReceived > 0) {
                respSize = mBytesReceived;
            }

            int status = response.code();

            long now = response.sentRequestAtMillis();
            long receiveAtMillies = response.receivedResponseAtMillis();
            int elapsed = (int) (receiveAtMillies - now);

            long wastTime = -1;
            if (HttpEngine.waitMap.containsKey(call)) {
                wastTime = HttpEngine.waitMap.get(call);
                HttpEngine.waitMap.remove(call);
            }

            JSONObject jsonObject = new JSONObject();
            String traceId = response.header("weldalor-trace-id");
            if (!TextUtils.isEmpty(traceId)) {
                jsonObject.put("traceid", traceId);
            }
            jsonObject.put("url", url);
            jsonObject.put("ip", ip);
            jsonObject.put("port", port);
            jsonObject.put("requestsize", requestSize);
            jsonObject.put("responsesize", respSize);
            jsonObject.put("status", status);
            jsonObject.put("elapsed", elapsed);

            if (wastTime > 0) {
                jsonObject.put("waittime", now - wastTime);
            }

            super.log(LOG_SUBTYPE_HTTP, jsonObject.toString(), netErrorInfo);

        } catch (JSONException e) {
            Logger2.error("logHttpException: " + e.getMessage());
        } catch (Exception ex) {
            Logger2.error("logHttpException: " + ex.getMessage());
        }
    }

}
