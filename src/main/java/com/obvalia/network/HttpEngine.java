/*
 * Sends JSON, multipart-upload and file-download HTTP requests through one shared OkHttpClient,
 * resolving relative paths against a settable base URL, and turns each reply into a Result with a
 * success flag, error code and localized message. init creates the process-wide instance, whose
 * constructor may create an HttpDns-backed resolver and then builds the client with a per-request
 * timeout interceptor, a network interceptor that records each call's peer IP and timing, and a
 * cookie jar. Both executeRequest (blocking) and enqueueRequest (callback on the main thread) tag
 * the request with a timeout, report the outcome to the stats listener, parse it through
 * parseResponse and Result.analyze, and then remove the call from the shared ipMap. The static
 * maps waitMap, ipMap and badIps are shared by the interceptors, the event listener and the error
 * mapping in Result. init or getHttpEngine must run before getInstance.
 */
package com.obvalia.network;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.obvalia.network.statistics.StatisticsManager;
import com.obvalia.utils.jni.StringKit;

import app.util.AppContextHolder;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.HexCodec;
import app.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http网络请求
 */
public class HttpEngine {

    /**
     * Path suffixes that isUploadUrl matches with endsWith; generateUploadUrl sends a relative
     * upload path ending in one of these to the mUploadUrl host instead of the base URL's host,
     * but only outside test mode and while DispatchCenter has no server address.
     */
    public static final String[] mUploadPath = {
            "/base/storage/upload/video/once",
            "/upload/daltenix/audio",
            "/upload/onceaudio",
            "/upload/oncepic",
            "/upload/once",
            "/upload/photo",
            "/upload/blockdata",
            "/upload/liveaudio",
            "/upload/file",
            "/upload/curriculum/cover",
            "/upload/avatar",
            "/upload/multiroom/audio",
            "/upload/base/report/crashfile",
            "/account/set_avatar",
    };

    /**
     * Hook installed by setPostHeaderWriter. appendPostHeaders hands it the body object, and it
     * adds common fields in place before the body is serialized and signed; httpGet gives it a
     * fresh object whose fields then become query parameters.
     */
    public interface HeaderWriter {
        void appendHeader(JSONObject body);
    }


    /**
     * One part of a multipart upload: _form_name becomes the form field name, the file's own name
     * becomes the filename, and _mimeType becomes the part's media type.
     */
    public static class UploadFile {
        public final File _file;
        public final String _form_name;
        /***
         * Make sure Content-Type is correct(binary file is important)
         */
        public final String _mimeType;
        public static final String kMimeTypeDefault = "application/octet-stream";
        public static final String kMimeTypeJPEG = "image/jpeg";
        public static final String kMimeTypeZIP = "application/zip";
        public static final String kMimeTypeVoice = "audio/amr";

        public UploadFile(File file, String form_name) {
            this(file, form_name, kMimeTypeDefault);
        }

        public UploadFile(File file, String form_name, String mimeType) {
            _file = file;
            _form_name = form_name;
            _mimeType = mimeType;
        }
    }

    /**
     * Pairs a built OkHttp Request with the Call made from it and an optional callback. The engine
     * sets mCall when the request runs, and cancel sets the flag that the asynchronous failure
     * handler checks.
     */
    public static class HttpRequest {
        public static final int kErrorException = 1000;
        public static final int kErrorNetworkDisconnected = 1001;
        private static final int kErrorTokenAuthFail = -11;
        public static final int kErrorUnknownHostException = 1002;
        private Callback mCallback;
        private Request mRawRequest;
        private Call mCall;
        public boolean _succ;
        public Result.ErrorCate mErrorCate = Result.ErrorCate.kErrorCateDefault;
        private long start_time;
        /**
         * Volatile so that a cancel made on one thread is seen by the OkHttp callback thread that
         * reads the flag.
         */
        private volatile boolean mCanceled = false;

        public interface Callback {
            void onComplete(final Result result);
        }

        /**
         * Only this constructor records start_time; the constructor without a callback leaves it
         * at 0.
         */
        public HttpRequest(Request raw_request, Callback cb) {
            mRawRequest = raw_request;
            mCallback = cb;
            start_time = System.currentTimeMillis();
        }

        /**
         * Used by the blocking paths, where executeRequest returns the Result directly and there
         * is no callback.
         */
        public HttpRequest(Request raw_request) {
            mRawRequest = raw_request;
        }

        /**
         * Package-level static accessors through which the engine reads and sets the private
         * request, call and callback.
         */
        static Request getRawRequest(HttpRequest httpRequest) {
            return httpRequest.mRawRequest;
        }

        static void setCall(HttpRequest httpRequest, Call value) {
            httpRequest.mCall = value;
        }

        static Call getCall(HttpRequest httpRequest) {
            return httpRequest.mCall;
        }

        static Callback getCallback(HttpRequest httpRequest) {
            return httpRequest.mCallback;
        }

        /**
         * The flag is set first, then any live call is cancelled and dropped. An OkHttp call
         * cancelled this way fails with an IOException, and enqueueRequest's failure handler
         * ignores that failure because the flag is already set.
         */
        public void cancel() {
            this.mCanceled = true;
            if (mCall != null && !mCall.isCanceled()) {
                mCall.cancel();
                mCall = null;
            }
        }

        public boolean isCanceled() {
            return this.mCanceled;
        }
    }

    /**
     * Outcome of one request. The parse methods fill _httpStatus, _headers, _respondStr and _obj,
     * then analyze derives _succ, _errorCode, _errMsg and _data. A non-null _errMsg set earlier by
     * setThrowable or setErrMsg makes analyze return without running its own checks.
     */
    public static class Result {
        public static final int kErrorException = 1000;
        public static final int kErrorNetworkDisconnected = 1001;
        public static final int kErrorUnknownHostException = 1002;
        /**
         * Return values of isAuthFail: -1 means no auth failure, -11 a token failure and -12 a
         * visitor-token failure.
         */
        public static final int kTokenAuthSucc = -1;
        public static final int kVisitorTokenAuthFail = -12;
        private static final int kErrorTokenAuthFail = -11;
        private String _errMsg;
        private String mSuccMsg;// 用来告知用户的消息提示
        private Throwable _error;
        public Headers _headers;
        public JSONObject _data;
        public String _detail;
        public String mUrl;
        public ErrorCate mErrorCate = ErrorCate.kErrorCateDefault;
        public int _errorCode = 0;
        public boolean _succ;
        public int _httpStatus;
        public String _respondStr;
        /**
         * Starts as an empty object so analyze can call its opt methods even when no JSON was
         * parsed, such as for non-JSON or empty replies.
         */
        public JSONObject _obj = new JSONObject();
        /**
         * Set only by downloadInputStream(url, headers). It holds the still-open body stream of a
         * 2xx reply, and the caller owns it.
         */
        public InputStream _inputSteam;
        /**
         * Set only when dowloadFileWithSufix appends a suffix taken from the Content-Type to the
         * saved file name.
         */
        public String _downFilePath;
        public String _contentType;

        /**
         * kErrorCateServerRet means HTTP succeeded but the JSON ret field was not 1, so _errorCode
         * holds ret. With the default category, _errorCode is an HTTP status, a server code field,
         * or a local code such as kErrorException.
         */
        public enum ErrorCate {
            kErrorCateDefault, kErrorCateServerRet
        }

        static String peekErrMsg(Result result) {
            return result._errMsg;
        }

        /**
         * Chooses a localized message from the HTTP status; analyze uses it when an error reply
         * has an empty body. 401, 400 and 404 have their own texts, and the 404 text differs
         * between JSON API calls and file requests. Any other status, e.g. 503, gives the generic
         * text with the number appended.
         */
        private String getClientErrorMsg(boolean bJson) {
            if (SC_UNAUTHORIZED == _httpStatus) {
                return DeviceUtils.isChineseLocale() ? "服务器认证失败" : " Server authorization failure";
            } else if (SC_BAD_REQUEST == _httpStatus) {
                return DeviceUtils.isChineseLocale()
                        ? "请求参数错误" : "Requested parameters error";
            } else if (SC_NOT_FOUND == _httpStatus) {
                if (bJson) {
                    return DeviceUtils.isChineseLocale()
                            ? "请求服务不存在" : "non-existent requested service";
                } else {
                    return DeviceUtils.isChineseLocale()
                            ? "请求文件不存在" : "non-existent requested doc";
                }
            }
            return (DeviceUtils.isChineseLocale()
                    ? "服务器处理失败，错误码: " : "Server process error, msg: ") + _httpStatus;
        }

        private String getServerDefinedErrorMsg() {
            return _obj.optString("msg");
        }


        /**
         * For JSON replies, success means the top-level ret equals 1. A missing ret reads as 0, so
         * an HTTP 200 body of {"data":{}} still counts as a failure.
         */
        private int setSuccFlag() {
            int retCode = 0;
            if (_obj != null)
                retCode = _obj.optInt("ret");
            if (1 == retCode)
                _succ = true;
            return retCode;
        }

        /**
         * Maps a transport exception to an error code and message. Being offline takes priority
         * over the exception type. Otherwise UnknownHostException gets kErrorUnknownHostException
         * and every other exception gets kErrorException, and a timeout also records the call's IP
         * in badIps with the current time. _errMsg always ends up non-null, so a later analyze
         * returns at once.
         */
        private void setThrowable(Call call, Throwable e) {
            _error = e;
            Logger2.warn(e.toString());
            if (!NetworkMonitor.isNetworkConnected()) {
                _errorCode = kErrorNetworkDisconnected;
                _errMsg = DeviceUtils.isChineseLocale()
                        ? "您的网络状况较差，请检查网络连接~"
                        : "Your network connection is poor, please check it.";
                return;
            }

            // The default message is the exception's simple class name, e.g.
            // SSLHandshakeException, which the branches below may replace or prefix.
            String err_msg = e.getClass().getSimpleName();
            if (e instanceof SocketTimeoutException
                    || e instanceof ConnectTimeoutException) {
                err_msg = DeviceUtils.isChineseLocale() ? "网络连接超时" : "Connection timeout";
                if (ipMap.containsKey(call)) {
                    String ip = ipMap.get(call);
                    if (!TextUtils.isEmpty(ip)) {
                        badIps.put(ip, System.currentTimeMillis());
                    }
                }
            }
            // SocketTimeoutException is not a SocketException, so a timeout keeps the plain
            // timeout text and gets no prefix. SSLHandshakeException is an SSLException, so it
            // does get the prefix.
            if (e instanceof SocketException ||
                    e instanceof InterruptedException ||
                    e instanceof SSLException) {
                err_msg = (DeviceUtils.isChineseLocale()
                        ? "网络连接异常，请检查网络后重试: " : "Network exception, please check it: ") + err_msg;
            }
            if (e instanceof UnknownHostException) {
                _errorCode = kErrorUnknownHostException;
                err_msg = (DeviceUtils.isChineseLocale()
                        ? "网络连接异常，请检查网络后重试: " : "Network exception, please check it: ") + err_msg;
            } else {
                _errorCode = kErrorException;
            }
            // getSimpleName returns an empty string for anonymous exception classes; this fallback
            // gives such exceptions a readable message.
            if (TextUtils.isEmpty(err_msg)) {
                err_msg = DeviceUtils.isChineseLocale()
                        ? "网络连接异常，请检查网络后重试" : "Network exception, please check it.";
            }
            _errMsg = err_msg;
        }

        /**
         * Must run after the body fields are filled. JSON requests succeed when ret is 1, and
         * other requests when the status is 2xx. Failures split three ways: device offline; HTTP
         * not 2xx, which uses the status text for an empty body or else the body's code, msg and
         * details; or HTTP 2xx with ret not 1, where ret becomes the error code. Every failure
         * branch and JSON success leave _data non-null; non-JSON success and the early return
         * leave it null.
         */
        public void analyze(boolean bJson) {
            if (_errMsg != null)
                return;
            if (bJson)
                setSuccFlag();
            else
                _succ = isHttpSucc();
            if (!_succ) {
                if (!NetworkMonitor.isNetworkConnected()) {
                    _errorCode = kErrorNetworkDisconnected;
                    _errMsg = DeviceUtils.isChineseLocale()
                            ? "您的网络状况较差，请检查网络连接~"
                            : "Your network connection is poor, please check it.";
                    _data = new JSONObject();
                    return;
                }

                // For a non-JSON request _succ came from isHttpSucc, so a non-JSON failure always
                // takes this branch.
                if (!isHttpSucc()) {
                    if (TextUtils.isEmpty(_respondStr)) {
                        // Example: a 404 with no body gives _errorCode 404 and the not-found text.
                        _errorCode = _httpStatus;
                        _errMsg = getClientErrorMsg(bJson);
                        _data = new JSONObject();
                        return;
                    }
                    // The error body carries the server's own code, msg and details. A body that
                    // failed JSON parsing never reaches here, because parseResponse's setErrMsg
                    // already made analyze return early.
                    _data = _obj.optJSONObject("data");
                    _detail = _obj.optString("details");
                    _errorCode = _obj.optInt("code");
                    _errMsg = getServerDefinedErrorMsg();
                    if (_data == null)
                        _data = new JSONObject();
                    return;
                }
                // Reaching here means HTTP 2xx with ret not 1. For example, {"ret":-11} gives
                // _errorCode -11 in the server category, which isAuthFail reports as a token
                // failure.
                mErrorCate = ErrorCate.kErrorCateServerRet;

                _errorCode = _obj.optInt("ret");

                _errMsg = getServerDefinedErrorMsg();

                _data = _obj.optJSONObject("data");
                _detail = _obj.optString("details");
                if (_data == null)
                    _data = new JSONObject();
                return;
            }
            if (!bJson)
                return;
            _data = _obj.optJSONObject("data");
            mSuccMsg = _obj.optString("msg");
            if (_data == null)
                _data = new JSONObject();
        }

        /**
         * Integer division: 204/100 is 2, so any status from 200 to 299 passes, while status 0
         * from a Result with no response fails.
         */
        public boolean isHttpSucc() {
            return 2 == _httpStatus / 100;
        }

        /**
         * A 401 counts only in the default category, where _errorCode is the HTTP status, i.e. a
         * 401 with an empty body. -11 and -12 count only when they came from ret in the server
         * category. Example: ret -12 returns kVisitorTokenAuthFail, an empty-bodied 401 returns
         * -11, and anything else returns -1.
         */
        public int isAuthFail() {
            if ((ErrorCate.kErrorCateDefault == mErrorCate && SC_UNAUTHORIZED == _errorCode)
                    || (ErrorCate.kErrorCateServerRet == mErrorCate
                    && kErrorTokenAuthFail == _errorCode) || (ErrorCate.kErrorCateServerRet
                    == mErrorCate && kVisitorTokenAuthFail == _errorCode)) {
                if (_errorCode == kVisitorTokenAuthFail) {
                    return kVisitorTokenAuthFail;
                }
                return kErrorTokenAuthFail;
            } else
                return kTokenAuthSucc;
        }

        public String succMsg() {
            return mSuccMsg;
        }

        public String errMsg() {
            return _errMsg;
        }

        public String getErrorDetail() {
            return _detail;
        }

        public void setErrMsg(String message) {
            _errMsg = message;
        }

        public Throwable getError() {
            return _error;
        }
    }

    /**
     * JSON is the media type of signed POST bodies and of download POST parameters; STREAM is used
     * for raw byte posts and upload blocks.
     */
    static private final MediaType JSON = MediaType.parse("application/json");
    static private final MediaType STREAM = MediaType.parse("application/octet-stream");
    static private final MediaType JPEG = MediaType.parse("image/jpeg");
    static private final MediaType AUDIO = MediaType.parse("audio/amr");
    static private final LoggingInterceptor LOGGING_INTERCEPTOR = new LoggingInterceptor();
    /**
     * Single interceptor instances. Clients rebuilt through newBuilder keep the same instances,
     * because the builder copies the existing interceptor lists.
     */
    static private final DynamicConnectTimeout DYNAMIC_CONNECT_TIMEOUT = new DynamicConnectTimeout();
    /**
     * Created at most once by initializeDns. If requests are disabled when the engine is
     * constructed, it stays null and the client uses OkHttp's default resolver until
     * setRequestEnable installs it through reflection.
     */
    static private volatile CustomizeDns CUSTOMIZE_DNS = null;

    private static volatile HttpEngine INSTANCE = null;

    /**
     * Replaced as a whole by the interceptor add/remove methods. New calls read whichever client
     * is current, while calls already created keep the client they came from.
     */
    private static volatile OkHttpClient HTTP_CLIENT = null;

    /**
     * A reply slower than this many seconds (3000 ms) is reported to stats and DispatchCenter as a
     * failure, even when the request itself succeeded.
     */
    private static final int BAD_CONNECTION_SECONDS = 3;
    /**
     * Start time of each call, written by the event listener at callStart.
     */
    public static Map<Call, Long> waitMap = new ConcurrentHashMap<>();
    /**
     * Peer IP of each call. LoggingInterceptor writes it once a connection exists, the stats and
     * bad-IP code read it, and the request paths remove it when they finish.
     */
    public static Map<Call, String> ipMap = new ConcurrentHashMap<>();
    /**
     * Maps an IP to the time a timeout was seen on it. LoggingInterceptor drops the entry when a
     * later call connects to that IP 30 minutes or more after it was marked.
     */
    public static Map<String, Long> badIps = new ConcurrentHashMap<>();
    /**
     * Timeout in seconds that DynamicConnectTimeout uses when a request carries no Integer tag, as
     * with the download methods and executeRequestWithProgress.
     */
    private static int mTimeOut = 15;

    static int getTimeOut() {
        return mTimeOut;
    }

    /**
     * Network interceptor, so it runs after OkHttp has chosen a connection, which is why
     * chain.connection() can give the peer IP. It also derives an API name by stripping the base
     * URL and the query string, and records the round-trip time with StatisticsManager, as type 1
     * on a response and type 2 on an IOException.
     */
    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                Connection connection = chain.connection();
                if (connection != null) {
                    // Any error while reading the socket address is caught below, so collecting
                    // the IP never stops the request.
                    String ip = connection.socket().getInetAddress().getHostAddress();
                    if (!TextUtils.isEmpty(ip)) {
                        ipMap.put(chain.call(), ip);
                        if (badIps.containsKey(ip)) {
                            long time = badIps.get(ip);
                            long cur = System.currentTimeMillis();
                            long period = cur - time;
                            // 1000 * 60 * 30 is 1,800,000 ms: an IP marked at time t is cleared by
                            // the first call that connects to it at t + 1,800,000 ms or later.
                            if (period >= 1000 * 60 * 30) {
                                badIps.remove(ip);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request request = chain.request();
            long startTime = System.currentTimeMillis();
            String apiname = request.url().toString();
            if (!TextUtils.isEmpty(apiname)) {
                // Only URLs under the current base URL get a name. For a base B, the URL B +
                // "/user/info?id=3" gives "/user/info"; other URLs get an empty name and are not
                // recorded in the statistics.
                if (peekInstance() != null && apiname.contains(getBaseUrl(peekInstance()))) {
                    apiname = apiname.replace(getBaseUrl(peekInstance()), "");
                    if (apiname.contains("?")) {
                        apiname = apiname.substring(0, apiname.indexOf("?"));
                    }
                } else {
                    apiname = "";
                }
            }

            try {
                Response response = chain.proceed(request);
                if (netWorkLoggerListener != null) {
                    netWorkLoggerListener.logHttpInfo(chain.call(), response, chain.connection(), 0);
                }
                if (!TextUtils.isEmpty(apiname)) {
                    JSONObject other = new JSONObject();
                    try {
                        other.put("apiname", apiname);
                        // The time is taken from OkHttp's request-sent and response-received
                        // timestamps, so it covers the exchange on the wire only, not queueing
                        // before the call started.
                        StatisticsManager.instance().insert(1, (int) (response.receivedResponseAtMillis() -
                                response.sentRequestAtMillis()), other);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return response;
            } catch (IOException e) {
                int responseTm = (int) (System.currentTimeMillis() - startTime);

                if (netWorkLoggerListener != null) {
                    netWorkLoggerListener.logConnectionError(startTime, chain.call(), request, chain.connection(), responseTm, e);
                }
                if (!TextUtils.isEmpty(apiname)) {
                    JSONObject other = new JSONObject();
                    try {
                        other.put("apiname", apiname);
                        StatisticsManager.instance().insert(2, responseTm, other);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Rethrown so that OkHttp's retry handling and the caller's failure path still see
                // the original exception.
                throw e;
            }
        }
    }

    /**
     * Application interceptor that applies one value to the connect, read and write timeouts of
     * each call: the request's Integer tag if it has one, otherwise getTimeOut(). enqueueRequest
     * and executeRequest always attach a tag, so a tag of 30 gives 30-second limits on all three
     * phases.
     */
    public static class DynamicConnectTimeout implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            Integer tagged = request.tag(Integer.class);
            int timeOut = tagged != null ? tagged : getTimeOut();
            return chain
                    .withConnectTimeout(timeOut, TimeUnit.SECONDS)
                    .withReadTimeout(timeOut, TimeUnit.SECONDS)
                    .withWriteTimeout(timeOut, TimeUnit.SECONDS)
                    .proceed(request);
        }
    }

    /**
     * Marker type taken by the add/remove interceptor methods. addApplicationInterceptor takes it
     * as well and places it among the application interceptors.
     */
    public interface NetworkInterceptor extends Interceptor {
    }

    /**
     * Runs once, from init, under the class lock. The DNS must be created before
     * initializeHttpClient, because the client installs CUSTOMIZE_DNS only if it is already
     * non-null when the client is built.
     */
    private HttpEngine(Context context) {
        NetworkMonitor.register(context);
        if (mHttpRequestEnable) {
            initializeDns(context, bUseHttpDns);
        }

        initializeHttpClient();
    }

    /**
     * Has no effect until the resolver exists; the one-argument form below never enables
     * pre-resolving after network changes.
     */
    public void setPreResolveHosts(ArrayList<String> hosts, boolean preResolveAfterNetworkChanged) {
        if (CUSTOMIZE_DNS != null) {
            CUSTOMIZE_DNS.setPreResolveHosts(hosts, preResolveAfterNetworkChanged);
        }
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        if (CUSTOMIZE_DNS != null) {
            CUSTOMIZE_DNS.setPreResolveHosts(hosts, false);
        }
    }

    /**
     * 设置HttpDns解析区域
     */
    public void setHttpDnsRegion(String region) {
        // Ignored before the resolver exists and for an empty region.
        if (CUSTOMIZE_DNS == null || TextUtils.isEmpty(region)) {
            return;
        }
        CUSTOMIZE_DNS.setRegion(region);
    }

    /**
     * OkHttp resolver backed by the HttpDns service. It is also registered as that service's
     * degradation filter, so the service asks shouldDegradeHttpDNS whether to bypass HttpDns for a
     * host.
     */
    private static class CustomizeDns implements Dns, DegradationFilter {
        HttpDnsService mHttpDns;
        /**
         * Volatile because setUseHttpDns changes it through updateUseHttpDns while lookups run on
         * OkHttp threads.
         */
        private volatile boolean bUseHttpDns = true;

        public CustomizeDns(Context context, boolean useHttpDns) {
            mHttpDns = HttpDns.getService(context.getApplicationContext(), "YOUR_HTTPDNS_ACCOUNT_ID");
            mHttpDns.setExpiredIPEnabled(true);
            mHttpDns.setDegradationFilter(this);
            // Three default hosts are pre-resolved when the resolver is created;
            // setPreResolveHosts can pass other hosts later.
            List<String> hosts = new ArrayList<>(Arrays.asList("m.edu.example", "daltenix.edu.example", "www.edu.example"));
            mHttpDns.setPreResolveHosts((ArrayList<String>) hosts);

            bUseHttpDns = useHttpDns;
        }

        static void updateUseHttpDns(CustomizeDns dns, boolean value) {
            dns.bUseHttpDns = value;
        }

        /**
         * Takes the addresses HttpDns returns from its async query. If there are none, or none of
         * them parse, it falls back to the system resolver and reports the source as local.
         * Failures are logged with their cost in ms and surface as UnknownHostException, the only
         * checked exception the lookup signature declares.
         */
        @Override
        public List<InetAddress> lookup(String host) throws UnknownHostException {
            long start = System.currentTimeMillis();
            try {
                String[] ips = mHttpDns.getIpsByHostAsync(host);
                String sourceType = "ali-httpdns";
                List<InetAddress> list = null;
                if (ips != null && ips.length > 0) {
                    list = parseIps(ips);
                }

                // The list can be empty even when HttpDns answered, because parseIps drops every
                // string it cannot parse; that case also falls back to the system resolver.
                if (list == null || list.size() == 0) {
                    list = Dns.SYSTEM.lookup(host);
                    sourceType = "local";
                }
                int costTm = (int) (System.currentTimeMillis() - start);
                if (netWorkLoggerListener == null) {
                    return list;
                }
                netWorkLoggerListener.logDnsInfo(host, list, costTm, null, sourceType);
                return list;
            } catch (Exception e) {
                int costTm = (int) (System.currentTimeMillis() - start);
                if (netWorkLoggerListener != null) {
                    netWorkLoggerListener.logDnsInfo(host, null, costTm, e.getMessage(), "local");
                }
                if (e instanceof UnknownHostException) {
                    throw e;
                } else {
                    throw new UnknownHostException(host + ":" + e.getMessage());
                }
            }
        }

        /**
         * Entries that fail to parse are dropped silently and the rest keep their order. For
         * literal IP addresses getByName only parses the text and makes no DNS query.
         */
        public static List<InetAddress> parseIps(String[] ips) {
            int count = ips.length;
            List<InetAddress> list = new ArrayList<InetAddress>();
            for (int i = 0; i < count; i++) {
                //解析ip字符串
                try {
                    list.add(InetAddress.getByName(ips[i]));
                } catch (Exception e) {
                }
            }
            return list;
        }


        public void setCachedIPEnabled(boolean enable, boolean keepExpired) {
            mHttpDns.setCachedIPEnabled(enable, keepExpired);
        }

        /**
         * Null or empty lists are ignored. The second flag also turns on pre-resolving again
         * after network changes.
         */
        public void setPreResolveHosts(ArrayList<String> hosts, boolean preResolveAfterNetworkChanged) {
            if (hosts == null || hosts.size() == 0)
                return;
            if (preResolveAfterNetworkChanged) {
                mHttpDns.setPreResolveAfterNetworkChanged(true);
            }
            mHttpDns.setPreResolveHosts(hosts);
        }


        public void setRegion(String region) {
            mHttpDns.setRegion(region);
        }

        /**
         * Returning true makes the service bypass HttpDns for this host. That happens when a
         * system HTTP proxy is configured or when HttpDns use has been turned off.
         */
        @Override
        public boolean shouldDegradeHttpDNS(String hostName) {
            if (detectIfProxyExist() || !bUseHttpDns) {
                return true;
            }
            return false;
        }
    }

    /**
     * A proxy counts only when both http.proxyHost and http.proxyPort are set; a host without a
     * port gives port -1 and false. A non-numeric port makes parseInt throw NumberFormatException.
     */
    public static boolean detectIfProxyExist() {
        String IP_PROXY = System.getProperty("http.proxyHost");
        String PORT_PROXY = System.getProperty("http.proxyPort");
        int port = Integer.parseInt(PORT_PROXY == null ? "-1" : PORT_PROXY);
        return IP_PROXY != null && port != -1;
    }

    /**
     * Double-checked creation under the class lock, so concurrent callers create one resolver.
     * Later calls do not change useHttpDns; setUseHttpDns does that.
     */
    private static void initializeDns(Context context, boolean useHttpDns) {
        if (CUSTOMIZE_DNS != null) {
            return;
        }
        synchronized (HttpEngine.class) {
            if (CUSTOMIZE_DNS != null) {
                return;
            }
            CUSTOMIZE_DNS = new CustomizeDns(context, useHttpDns);
        }
    }

    public void setCachedIPEnabled(boolean enable, boolean keepExpired) {
        if (CUSTOMIZE_DNS != null) {
            CUSTOMIZE_DNS.setCachedIPEnabled(enable, keepExpired);
        }
    }

    /**
     * Builds the shared client once, double-checked under the class lock. The timeout interceptor
     * is an application interceptor and runs before any connection exists, while the logging
     * interceptor is a network interceptor because it needs the live connection.
     */
    private void initializeHttpClient() {
        if (HTTP_CLIENT != null) {
            return;
        }
        synchronized (HttpEngine.class) {
            if (HTTP_CLIENT != null) {
                return;
            }
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // This application interceptor replaces the 15 s builder timeouts on every call with
            // the request's tagged timeout, or the value from getTimeOut().
            builder.addInterceptor(DYNAMIC_CONNECT_TIMEOUT);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            // Lets OkHttp retry a failed connection on another route, so a single call can pass
            // through LoggingInterceptor more than once, each time writing its ipMap entry again.
            builder.retryOnConnectionFailure(true);
            if (CUSTOMIZE_DNS != null) {
                builder.dns(CUSTOMIZE_DNS);
            }
            // Hostname checks on TLS connections use SSLSocketClient's verifier instead of
            // OkHttp's default one.
            builder.hostnameVerifier(SSLSocketClient.getHostNameVerifier());
            builder.addNetworkInterceptor(LOGGING_INTERCEPTOR);

            builder.cookieJar(new CookieHandler());
            // Each call gets its own listener, which only stamps waitMap at callStart.
            builder.eventListenerFactory(new EventListener.Factory() {
                @Override
                public EventListener create(Call call) {
                    return new EventListener() {
                        @Override
                        public void callStart(Call call) {
                            waitMap.put(call, System.currentTimeMillis());
                        }
                    };
                }
            });
            HTTP_CLIENT = builder.build();
            // Raises OkHttp's limit on concurrent enqueued calls per host from its default of 5 to
            // 10; blocking execute calls are not counted by the dispatcher.
            HTTP_CLIENT.dispatcher().setMaxRequestsPerHost(10);
        }
    }

    /**
     * Returns null before init, unlike getInstance, which throws; LoggingInterceptor relies on
     * this null check.
     */
    static HttpEngine peekInstance() {
        return INSTANCE;
    }

    /**
     * Always constructs with the application context rather than the context passed in; once an
     * instance exists, further calls do nothing.
     */
    public static void init(Context context) {
        if (INSTANCE == null) {
            synchronized (HttpEngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpEngine(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Throws instead of creating an instance, because it has no Context to pass to the
     * constructor.
     */
    public static HttpEngine getInstance() {
        if (INSTANCE == null) {
            throw new RuntimeException("Should call init before call getInstance");
        }

        return INSTANCE;
    }


    /**
     * Initializes on demand with the given context, then returns the shared instance.
     */
    public static HttpEngine getHttpEngine(Context context) {
        init(context);
        return INSTANCE;
    }

    /**
     * Signature computed in native code by StringKit from the exact body string that is sent;
     * appendSign puts it into the query, so both must come from the same string.
     */
    public String sign(String request_body) {
        return new String(new StringKit().encodeMD5Native(request_body));
    }

    /**
     * Returns null when requests are disabled, and the POST paths then send "{}" as the body.
     * Otherwise it fills the given object in place, creating one for null, through the header
     * writer, so the caller's payload object is changed.
     */
    public JSONObject appendPostHeaders(JSONObject body) {
        if (!mHttpRequestEnable) {
            Logger2.debug("mHttpRequestEnable is disable");
            return null;
        }
        if (body == null) {
            body = new JSONObject();
        }

        if (mPostHeaderWriter != null) {
            mPostHeaderWriter.appendHeader(body);
        }
        return body;
    }


    /**
     * Appends sign and v=1 after "?" or "&", depending on whether a query already exists; for
     * example "/a?x=1" with signature S becomes "/a?x=1&sign=S&v=1".
     */
    public String appendSign(String path, String signature) {
        if (path.contains("?"))
            return path + "&sign=" + signature + "&v=1";
        else
            return path + "?sign=" + signature + "&v=1";
    }


    /**
     * Uses the 15-second default, carried as the request tag.
     */
    private void enqueueRequest(HttpRequest req, final boolean bJson) {
        enqueueRequest(req, bJson, 15);
    }

    /**
     * Throws when no raw Request is set. When requests are disabled it returns without enqueueing,
     * so the callback is never called. Otherwise it makes a Call carrying the timeout tag and
     * enqueues it through the Firebase Performance wrapper. Both handlers build a Result, deliver
     * it on the main thread and remove the call's ipMap entry.
     */
    private void enqueueRequest(HttpRequest req, final boolean bJson, int timeout) {
        if (HttpRequest.getRawRequest(req) == null)
            throw new InvalidParameterException("should set mRawRequest for req parameter");
        if (!mHttpRequestEnable) {
            netFailStats(null);
            Logger2.debug("enqueueRequest disable");
            return;
        }
        // Each request carries its timeout as a tag that DynamicConnectTimeout reads when the
        // chain runs. Untagged requests keep the default from getTimeOut().
        Logger2.debug("enqueueRequest enable");
        // newBuilder copies the caller's request, so the tag is added to the copy only, and the
        // stored raw request is left untagged.
        HttpRequest.setCall(req, HTTP_CLIENT.newCall(HttpRequest.getRawRequest(req).newBuilder().tag(Integer.class, timeout).build()));

        // Taken at enqueue time, so the 3000 ms limit in onResponse also counts any time the call
        // waited in the dispatcher queue.
        final long cur = System.currentTimeMillis();
        FirebasePerfOkHttpClient.enqueue(HttpRequest.getCall(req), new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, final IOException error) {
                // A cancelled request shows up here as an IOException; returning at this point
                // means cancelled requests get no callback.
                if (req.isCanceled()) {
                    return;
                } else {
                    if (error != null) {
                        // The failed URL is reported to DispatchCenter.exceptioinOnBaseUrl before
                        // the failure stats are sent.
                        DispatchCenter.exceptioinOnBaseUrl(call.request().url().toString());
                        netFailStats(call);
                    } else {
                        netSuccessStats(call);
                    }
                }
                // The IOException is passed into the Result, so callers see its error code and
                // message.
                final Result result = new Result();
                if (error != null) {
                    result.setThrowable(call, error);
                }
                // After setThrowable has set _errMsg, analyze returns at once here, leaving _data
                // null and _succ false.
                result.analyze(bJson);
                result.mUrl = HttpRequest.getRawRequest(req).url().toString();
                if (HttpRequest.getCallback(req) != null) {
                    // Callbacks always run on the main thread. OkHttp calls this handler on its
                    // own threads, so the result is normally posted through a Handler on the main
                    // looper.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        HttpRequest.getCallback(req).onComplete(result);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                HttpRequest.getCallback(req).onComplete(result);
                            }
                        });
                    }
                }
                // Also marks the IP as bad after the callback has been dispatched.
                if (error instanceof SocketTimeoutException ||
                        error instanceof ConnectTimeoutException) {
                    if (ipMap.containsKey(call)) {
                        String ip = ipMap.get(call);
                        if (!TextUtils.isEmpty(ip)) {
                            badIps.put(ip, System.currentTimeMillis());
                        }
                    }
                }
                if (ipMap.containsKey(call)) {
                    ipMap.remove(call);
                }
            }

            // Counts as a stats success only if the reply came within 3000 ms of enqueueing and is
            // not 5xx. For example, a 200 after 3500 ms is reported as a failure, while the Result
            // itself can still succeed.
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (System.currentTimeMillis() - cur <= 1000 * BAD_CONNECTION_SECONDS && !isServerError(response)) {
                    netSuccessStats(call);
                } else {
                    DispatchCenter.exceptioinOnBaseUrl(call.request().url().toString());
                    netFailStats(call);
                }
                // Reading the body can throw an IOException. parseResponseSafely passes it on
                // unchanged, and this handler's signature lets it propagate to OkHttp.
                final Result result = parseResponseSafely(call, response, bJson);
                // The callback is optional. mUrl is only set when there is one, and the Result is
                // otherwise dropped.
                if (HttpRequest.getCallback(req) != null) {
                    result.mUrl = HttpRequest.getRawRequest(req).url().toString();
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        HttpRequest.getCallback(req).onComplete(result);
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                HttpRequest.getCallback(req).onComplete(result);
                            }
                        });
                    }
                }

                if (ipMap.containsKey(call)) {
                    ipMap.remove(call);
                }
            }
        });
    }


    /**
     * Uses the 15-second default, carried as the request tag.
     */
    private Result executeRequest(HttpRequest req, boolean bJson) {
        return executeRequest(req, bJson, 15);
    }


    /**
     * Blocking counterpart of enqueueRequest, so it must run off the main thread, where Android
     * forbids network I/O. The callback, if any, runs on the calling thread, and the Result is
     * also returned. RuntimeExceptions are not caught here; they reach the public callers, which
     * turn them into null.
     */
    private Result executeRequest(HttpRequest req, boolean bJson, int timeout) {
        if (HttpRequest.getRawRequest(req) == null) {
            throw new InvalidParameterException("should set mRawRequest for req parameter");
        }
        HttpRequest.setCall(req, HTTP_CLIENT.newCall(HttpRequest.getRawRequest(req).newBuilder().tag(Integer.class, timeout).build()));

        Result result = null;
        try {

            long cur = System.currentTimeMillis();
            Response response = FirebasePerfOkHttpClient.execute(HttpRequest.getCall(req));
            // The 3000 ms limit is measured from the start of execute, so it covers connection
            // setup, the exchange and headers, but not reading the body.
            if (System.currentTimeMillis() - cur <= 1000 * BAD_CONNECTION_SECONDS && !isServerError(response)) {
                netSuccessStats(HttpRequest.getCall(req));
            } else {
                DispatchCenter.exceptioinOnBaseUrl(HttpRequest.getCall(req).request().url().toString());
                netFailStats(HttpRequest.getCall(req));
            }
            // An IOException while the body is being read is caught below too, so the Result then
            // carries only the transport error, with status 0.
            result = parseResponse(HttpRequest.getCall(req), response, bJson);
            result.mUrl = HttpRequest.getRawRequest(req).url().toString();
        } catch (SSLHandshakeException e) {
            result = new Result();
            result.setThrowable(HttpRequest.getCall(req), e);
            result.mUrl = HttpRequest.getRawRequest(req).url().toString();
            DispatchCenter.exceptioinOnBaseUrl(HttpRequest.getCall(req).request().url().toString());
            netFailStats(HttpRequest.getCall(req));
        } catch (IOException e) {
            result = new Result();
            result.setThrowable(HttpRequest.getCall(req), e);
            result.mUrl = HttpRequest.getRawRequest(req).url().toString();
            DispatchCenter.exceptioinOnBaseUrl(HttpRequest.getCall(req).request().url().toString());
            netFailStats(HttpRequest.getCall(req));
        }
        if (HttpRequest.getCallback(req) != null) {
            HttpRequest.getCallback(req).onComplete(result);
        }
        if (ipMap.containsKey(HttpRequest.getCall(req))) {
            ipMap.remove(HttpRequest.getCall(req));
        }
        return result;
    }


    /**
     * Not wrapped in an HttpRequest, so it cannot be canceled, and it runs with the default
     * timeout from getTimeOut().
     */
    private Result executeRequestWithProgress(Request raw_req, boolean bJson,
                                              int timeout, PostProgressTask.ProgressListener progressListener, int interval) {
        // Same flow as executeRequest, but the Result comes from parseResponseWithProgress and no
        // callback is involved.
        Call call = HTTP_CLIENT.newCall(raw_req);
        Result result = null;
        try {
            long cur = System.currentTimeMillis();
            Response response = FirebasePerfOkHttpClient.execute(call);
            long gap = System.currentTimeMillis() - cur;
            // The same 3000 ms rule written the other way round: a slow or 5xx reply counts as a
            // failure.
            if (gap > 1000 * BAD_CONNECTION_SECONDS || isServerError(response)) {
                DispatchCenter.exceptioinOnBaseUrl(call.request().url().toString());
                netFailStats(call);
            } else {
                netSuccessStats(call);
            }
            result = parseResponseWithProgress(call, response, bJson, progressListener, interval);
            result.mUrl = raw_req.url().toString();
        } catch (IOException e) {
            result = new Result();
            result.setThrowable(call, e);
            result.mUrl = raw_req.url().toString();
            DispatchCenter.exceptioinOnBaseUrl(call.request().url().toString());
            netFailStats(call);
        }

        if (ipMap.containsKey(call)) {
            ipMap.remove(call);
        }
        return result;
    }

    /**
     * Only 500 to 599 count, so 4xx replies are treated as a working connection for stats and
     * DispatchCenter; a null response is not an error.
     */
    private boolean isServerError(Response response) {
        if (response == null) {
            return false;
        }
        int errorCode = response.code();
        if (errorCode >= 500 && errorCode <= 599) {
            return true;
        }
        return false;
    }

    /**
     * rethrowUnchecked lets a checked IOException leave this method without a throws clause. The
     * throw keyword is there because the method must end in a return or throw; rethrowUnchecked
     * itself never returns.
     */
    static Result parseResponseSafely(Call call, Response response, boolean bJson) {
        try {
            return parseResponse(call, response, bJson);
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }


    /**
     * Reads the whole body into memory and decodes it with the Content-Type charset, or UTF-8 when
     * none is given. JSON is parsed only when bJson is set. A JSON syntax error sets a fixed
     * message, so analyze returns early with it. On failure the logger listener gets the byte
     * length, or -1 when there was no body.
     */
    private static Result parseResponse(Call call, Response response, boolean bJson) throws IOException {
        Result result = new Result();

        result._httpStatus = response.code();

        result._headers = response.headers();
        int contentLength = -1;
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // bytes() holds the entire body in memory; the download methods stream to disk
            // instead.
            byte[] resp = responseBody.bytes();
            contentLength = resp.length;
            MediaType mediaType = responseBody.contentType();
            String charsetName = "UTF-8";
            Charset charset = null;
            if (mediaType != null) {
                charset = mediaType.charset(StandardCharsets.UTF_8);
            }
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }
            charsetName = charset.name();

            result._respondStr = new String(resp, charsetName);
            responseBody.close();
        }
        // For non-JSON requests _obj stays the empty default, so analyze decides success from the
        // status alone.
        if (!TextUtils.isEmpty(result._respondStr) && bJson) {
            try {
                result._obj = new JSONObject(result._respondStr);
            } catch (JSONException e) {
                result._obj = new JSONObject();
                Logger2.warn("json parse fail, _respondStr: " + result._respondStr);
                result.setErrMsg("响应解析失败");
            }
        }

        result.analyze(bJson);
        if (!result._succ && netWorkLoggerListener != null) {
            netWorkLoggerListener.logAppError(call, response, contentLength, Result.peekErrMsg(result));
        }
        return result;
    }


    /**
     * Streams the body in 8 KB chunks so progress can be reported, then parses it like
     * parseResponse, except that the logger gets -1 as the length. The body is fully buffered in
     * memory before it is decoded.
     */
    private static Result parseResponseWithProgress(final Call call, final Response response, final boolean bJson, final PostProgressTask.ProgressListener listener, final int interval) throws IOException {
        Result result = new Result();
        result._httpStatus = response.code();

        result._headers = response.headers();
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            long totalSize = responseBody.contentLength();
            long lastRefreshTime = System.currentTimeMillis();
            long curLentgh = 0;
            byte[] buffer = new byte[8 * 1024];
            int read;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream input = responseBody.byteStream();
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                curLentgh += read;
                long curTime = System.currentTimeMillis();
                // A report fires once interval ms have passed since the last one, or when the
                // count reaches contentLength. With an unknown length (-1), curLentgh >= totalSize
                // is true after the first read, so every chunk is reported.
                if (curTime - lastRefreshTime >= interval || curLentgh >= totalSize) {
                    if (listener != null) {
                        listener.onProgressUpdate(curLentgh, totalSize);
                    }
                    lastRefreshTime = curTime;
                }
            }
            byte[] resp_data = output.toByteArray();
            output.close();
            input.close();
            responseBody.close();
            if (listener != null) {
                if (curLentgh >= totalSize) {
                    listener.onProgressUpdate(curLentgh, totalSize);
                }
            }
            // contentType comes from the parsed header, so reading it after the body has been
            // closed still works.
            MediaType mediaType = responseBody.contentType();
            String charsetName = "UTF-8";
            Charset charset = null;
            if (mediaType != null) {
                charset = mediaType.charset(StandardCharsets.UTF_8);
            }
            if (charset == null) {
                charset = StandardCharsets.UTF_8;
            }
            charsetName = charset.name();

            result._respondStr = new String(resp_data, charsetName);
        }
        if (!TextUtils.isEmpty(result._respondStr) && bJson) {
            try {
                result._obj = new JSONObject(result._respondStr);
            } catch (JSONException e) {
                result._obj = new JSONObject();
                Logger2.warn("json parse fail, _respondStr: " + result._respondStr);
                result.setErrMsg("响应解析失败");
            }
        }

        result.analyze(bJson);
        if (!result._succ && netWorkLoggerListener != null) {
            netWorkLoggerListener.logAppError(call, response, -1, Result.peekErrMsg(result));
        }
        return result;
    }


    public static String reason(int httpCode) {
        return HttpCodeHelper.reason(httpCode);
    }

    static String getBaseUrl(HttpEngine httpEngine) {
        return httpEngine.mBaseUrl;
    }

    /**
     * Also forwards the URL to the log manager listener when one is set. absoluteUrl and
     * LoggingInterceptor read mBaseUrl on every request, so the change applies from the next
     * request on.
     */
    public void setBaseUrl(String url) {
        mBaseUrl = url;
        if (logManagerListener != null) {
            logManagerListener.updateLogReporterUrl(url);
        }
    }


    /**
     * Each request built here carries a pfl-trace-id made of a random UUID, a dash and the current
     * time in ms, unless the caller's map already has one. A caller's map is changed in place.
     * After enableHeaderConnectionClose(true), "connection: close" is added as well. Headers are
     * added rather than replaced.
     */
    private static void addHeaders(Request.Builder builder, LinkedHashMap<String, String> headers) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
            headers.put("pfl-trace-id", UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
        } else if (!headers.containsKey("pfl-trace-id")) {
            headers.put("pfl-trace-id", UUID.randomUUID().toString() + "-" + System.currentTimeMillis());
        }
        if (isCloseConnection) {
            headers.put("connection", "close");
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
    }


    /**
     * Used only for stats. Returns the URL's scheme, e.g. "http", and "https" when the URL is
     * empty or cannot be parsed.
     */
    private String getProtocol(String url) {
        if (TextUtils.isEmpty(url)) {
            return "https";
        }

        try {
            URL u = new URL(url);
            return u.getProtocol();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "https";
    }

    /**
     * Used only for stats. Returns the host, or an empty string when the URL is empty or cannot be
     * parsed.
     */
    private String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URL u = new URL(url);
            return u.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decides whether an async GET reply is parsed as JSON. Relative paths, hosts known to
     * DispatchCenter and URLs containing the fixed domain suffix count; null does not.
     */
    private boolean isPalfishUrl(String url) {
        if (url == null) {
            return false;
        }
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            return true;
        }
        if (DispatchCenter.containHost(url)) {
            return true;
        }
        return url.contains(".edu.example");
    }

    /**
     * Reports scheme, host and the IP from ipMap, or an empty string if no connection was
     * recorded. It does nothing for a null call or when no listener is set. The request paths call
     * it before removing the ipMap entry, which is why the IP is still there to read.
     */
    private void netFailStats(Call call) {
        if (call == null) {
            return;
        }
        if (netStatsListener != null) {
            String protocol = getProtocol(call.request().url().toString());
            String domain = getDomain(call.request().url().toString());
            String ip = "";
            if (ipMap.containsKey(call)) {
                ip = ipMap.get(call);
            }
            netStatsListener.onFail(protocol, domain, ip);
        }
    }

    private void netSuccessStats(Call call) {
        if (call == null) {
            return;
        }
        if (netStatsListener != null) {
            String protocol = getProtocol(call.request().url().toString());
            String domain = getDomain(call.request().url().toString());
            String ip = "";
            if (ipMap.containsKey(call)) {
                ip = ipMap.get(call);
            }
            netStatsListener.onSuccess(protocol, domain, ip);
        }
    }

    /**
     * Told when a downloaded file fails the MD5 or length check, with a message giving the URL,
     * the sizes and the hashes.
     */
    private static FileCheckFailureCallback fileCheckCallback;

    public static void setDownloadCheckCallback(FileCheckFailureCallback cb) {
        fileCheckCallback = cb;
    }

    public interface FileCheckFailureCallback {
        void failure(String errMsg);
    }

    /**
     * Reads the static field once, so a concurrent setDownloadCheckCallback(null) cannot clear it
     * between the null check and the call.
     */
    private void notifyFileCheckFailured(String errMsg) {
        FileCheckFailureCallback callback = fileCheckCallback;
        if (callback != null) {
            callback.failure(errMsg);
        }
    }

    /**
     * Read only by the constructor. Field initializers run before the constructor body, so the
     * first resolver is always created with HttpDns on; setUseHttpDns later changes the live
     * resolver directly.
     */
    private boolean bUseHttpDns = true;

    public void setUseHttpDns(boolean bUse) {
        bUseHttpDns = bUse;
        // Updates the live resolver too, so the next degradation check sees the new value.
        if (CUSTOMIZE_DNS != null) {
            CustomizeDns.updateUseHttpDns(CUSTOMIZE_DNS, bUse);
        }
    }

    private String mBaseUrl = "";
    /**
     * Host that replaces the base URL's host for upload paths; setAdjustUrl sets it.
     */
    private String mUploadUrl = "upload.edu.example";

    /**
     * In test mode generateUploadUrl keeps upload paths on the base URL's host.
     */
    public static boolean isTestEnv() {
        return sIsTestEnv;
    }

    public static void setIsTestEnv(boolean value) {
        sIsTestEnv = value;
    }

    /**
     * Turning requests on after they were off creates the resolver if needed and writes it into
     * the already built client through reflection, because the client was built without it.
     * Turning them off only changes the flag, which enqueueRequest and appendPostHeaders read.
     */
    public static void setRequestEnable(Context context, boolean bEnable) {
        if (mHttpRequestEnable == false && bEnable == true) {
            initializeDns(context.getApplicationContext(), true);
            updateHttpDNS();
        }
        mHttpRequestEnable = bEnable;
    }

    public static boolean getRequestEnable() {
        return mHttpRequestEnable;
    }

    public static void setPrintDebugRespose(boolean value) {
        sPrintDebugRespose = value;
    }

    public static boolean getPrintDebugRespose() {
        return sPrintDebugRespose;
    }

    private static Boolean sIsTestEnv = false;

    private static boolean mHttpRequestEnable = true;

    private static Boolean sPrintDebugRespose = false;

    private static Boolean isCloseConnection = false;

    public static void enableHeaderConnectionClose(boolean isClose) {
        isCloseConnection = isClose;
    }

    /**
     * Handles relative URLs only. It adds a leading slash, and for an upload path outside test
     * mode, with no DispatchCenter server address, joins it to the base URL without a doubled
     * slash and replaces the base URL's host with mUploadUrl. For example, a base on host H plus
     * "/upload/photo" becomes the same URL on the mUploadUrl host.
     */
    private String generateUploadUrl(String url) {
        if (!url.startsWith("/")) {
            url = "/" + url;
        }
        if (isUploadUrl(url) && !isTestEnv() && TextUtils.isEmpty(DispatchCenter.serverAddress())) {
            String newUrl = "";
            if (mBaseUrl.endsWith("/")) {
                newUrl = mBaseUrl.substring(0, mBaseUrl.length() - 1) + url;
            } else {
                newUrl = mBaseUrl + url;
            }
            return newUrl.replace(Uri.parse(mBaseUrl).getHost(), mUploadUrl);
        }
        return mBaseUrl + url;
    }


    /**
     * Resolves with the relative flag off, so upload paths stay on the base URL's host.
     */
    public String absoluteUrl(String url) {
        return absoluteUrl(url, false);
    }

    /**
     * Leaves http and https URLs unchanged and puts mBaseUrl in front of anything else, dropping
     * one slash when both sides have it; e.g. a base ending in "/api/" plus "/user" gives
     * ".../api/user". An empty url returns the base itself. The relative flag sends relative URLs
     * through generateUploadUrl instead.
     */
    private String absoluteUrl(String url, boolean relative) {
        if (mBaseUrl == null)
            return url;
        if (url == null || url.length() == 0)
            return mBaseUrl;

        Logger2.debug("======mBaseUrl " + mBaseUrl);
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            if (relative) {
                return generateUploadUrl(url);
            }
            if (mBaseUrl.endsWith("/") && url.startsWith("/")) {
                url = mBaseUrl + url.substring(1);
            } else {
                url = mBaseUrl + url;
            }
        }

        return url;
    }

    private HeaderWriter mPostHeaderWriter;

    public void setPostHeaderWriter(HeaderWriter writer) {
        mPostHeaderWriter = writer;
    }

    public Result httpPost(String url, JSONObject payload) {
        return httpPost(url, payload, 15, null, null);
    }

    public void httpPostAsync(String url, byte[] data, final HttpRequest.Callback cb) {
        httpPostAsync(url, data, cb, 15);
    }

    /**
     * Sends the raw bytes as an octet-stream body with no signature and no extra headers, though
     * the reply is still parsed as JSON. Any exception while building the request is printed, and
     * the callback is then never called.
     */
    public void httpPostAsync(String url, byte[] data, final HttpRequest.Callback cb, int timeout) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return;
        }
        try {
            url = absoluteUrl(url);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(RequestBody.create(STREAM, data));
            HttpRequest req = new HttpRequest(builder.build(), cb);
            enqueueRequest(req, true, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the form above, but adds the caller's headers plus a generated trace id.
     */
    public void httpPostAsync(String url, byte[] data, final HttpRequest.Callback cb, int timeout, LinkedHashMap<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return;
        }

        try {
            url = absoluteUrl(url);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(RequestBody.create(STREAM, data));
            addHeaders(builder, headers);
            HttpRequest req = new HttpRequest(builder.build(), cb);
            enqueueRequest(req, true, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 请求结果  用封装的result类返回
     */
    public Result httpPost(String url, JSONObject payload, LinkedHashMap<String, String> headers) {
        return httpPost(url, payload, 15, headers, null);
    }

    /**
     * Signed JSON POST with the 15-second default. Returns the HttpRequest so the caller can
     * cancel it, or null when the URL is empty or building fails.
     */
    public HttpRequest httpPostAsync(String url, JSONObject payload, final HttpRequest.Callback cb) {
        try {
            if (TextUtils.isEmpty(url)) {
                Logger2.error("url is null, please check");
                return null;
            }
            url = absoluteUrl(url);
            JSONObject realPayload = appendPostHeaders(payload);
            String strData = "{}";
            Request.Builder builder = new Request.Builder();
            if (realPayload != null) {
                strData = realPayload.toString();
            }
            String signature = sign(strData);
            builder.url(appendSign(url, signature));
            builder.post(RequestBody.create(JSON, strData));
            HttpRequest req = new HttpRequest(builder.build(), cb);
            enqueueRequest(req, true);
            return req;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cast to T is unchecked and erased at run time, so the throwable is rethrown unchanged,
     * checked or not, without callers having to declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    public Result httpPost(String url, JSONObject payload, int timeout) {
        return httpPost(url, payload, timeout, null, null);
    }

    public Result httpPost(String url, JSONObject payload, int timeout, LinkedHashMap<String, String> headers) {
        return httpPost(url, payload, timeout, headers, null);
    }

    /**
     * The header writer fills the payload first, then the interceptor can change it, and only
     * after that is it serialized and signed, so both changes are covered by the signature. Any
     * exception, including a RuntimeException thrown while parsing the reply, makes it return null
     * instead of a Result.
     */
    public Result httpPost(String url, JSONObject payload, int timeout,
                           LinkedHashMap<String, String> headers, PostTask.IBodyInterceptor interceptor) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        try {
            url = absoluteUrl(url);
            JSONObject realPayload = appendPostHeaders(payload);
            if (interceptor != null) {
                interceptor.onInterceptor(realPayload);
            }
            String strData = "{}";
            Request.Builder builder = new Request.Builder();
            if (realPayload != null) {
                strData = realPayload.toString();
            }
            String signature = sign(strData);
            builder.url(appendSign(url, signature));
            builder.post(RequestBody.create(JSON, strData));
            addHeaders(builder, headers);
            HttpRequest req = new HttpRequest(builder.build());
            return executeRequest(req, true, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Result httpPost(String url, JSONObject payload, LinkedHashMap<String, String> headers,
                           PostTask.IBodyInterceptor interceptor) {
        return httpPost(url, payload, 15, headers, interceptor);
    }

    /**
     * Wraps one file in a list; uploadFiles then fills the extra payload through
     * appendPostHeaders.
     */
    public Result uploadFile(String url, UploadFile srcFile, JSONObject extraPayload) {
        ArrayList<UploadFile> files = new ArrayList<UploadFile>(1);
        files.add(srcFile);
        return uploadFiles(url, files, extraPayload, 15);
    }

    public Result uploadFiles(String url, Collection<UploadFile> srcFiles, JSONObject extraPayload) {
        JSONObject realJSONObject = appendPostHeaders(extraPayload);
        return uploadFilesWithoutHeader(url, srcFiles, realJSONObject, 15);
    }

    public Result uploadFiles(String url, Collection<UploadFile> srcFiles, JSONObject extraPayload, int timeout) {
        JSONObject realJSONObject = appendPostHeaders(extraPayload);
        return uploadFilesWithoutHeader(url, srcFiles, realJSONObject, timeout);
    }

    public Result uploadFilesWithoutHeader(String url, Collection<UploadFile> srcFiles, JSONObject extraPayload) {
        return uploadFilesWithoutHeader(url, srcFiles, extraPayload, 15);
    }

    /**
     * Builds a multipart form with one part per file, followed by a "json" text part holding the
     * payload if there is one. The URL is resolved with the relative flag, so upload paths can
     * move to the upload host. No signature is added, and any exception, such as a file the body
     * cannot read, returns null.
     */
    public Result uploadFilesWithoutHeader(String url, Collection<UploadFile> srcFiles, JSONObject extraPayload, int timeout) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        try {
            url = absoluteUrl(url, true);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (srcFiles != null) {
                for (UploadFile file : srcFiles) {
                    builder.addFormDataPart(file._form_name, file._file.getName(),
                            RequestBody.create(MediaType.parse(file._mimeType), file._file));
                }
            }
            if (extraPayload != null) {
                String data = extraPayload.toString();
                builder.addFormDataPart("json", data);
            }

            Request.Builder rbuilder = new Request.Builder();
            rbuilder.url(url);
            rbuilder.post(builder.build());
            HttpRequest req = new HttpRequest(rbuilder.build());
            return executeRequest(req, true, timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the bytes as a multipart part named by name with filename "file", after a "json" part
     * built from the header-filled extraData. Uses the 15-second default and no signature.
     */
    public Result uploadBlock(String url, String name, byte[] data, JSONObject extraData) {
        try {
            if (TextUtils.isEmpty(url)) {
                Logger2.error("url is null, please check");
                return null;
            }
            url = absoluteUrl(url, true);
            JSONObject realJSONObject = appendPostHeaders(extraData);

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (realJSONObject != null) {
                String strData = realJSONObject.toString();
                builder.addFormDataPart("json", strData);
            }
            builder.addFormDataPart(name, "file",
                    RequestBody.create(STREAM, data));
            Request.Builder rbuilder = new Request.Builder();
            rbuilder.url(url);
            rbuilder.post(builder.build());
            HttpRequest req = new HttpRequest(rbuilder.build());
            return executeRequest(req, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static final int SC_OK = 200;
    private static final int SC_BAD_REQUEST = 400;
    private static final int SC_UNAUTHORIZED = 401;
    private static final int SC_NOT_FOUND = 404;
    /**
     * Copy buffer size for downloads: 16 * 1024 = 16384 bytes.
     */
    private static final int BUF_SIZE = (16 * 1024);

    /**
     * Saves to localFile exactly, without a suffix taken from the Content-Type.
     */
    public Result downloadFile(String url, String localFile, JSONObject params,
                               boolean isResume, boolean isCheckHeader, DownloadTask.ProgressListener listener, int timespan) {
        return dowloadFileWithSufix(url, localFile, params, isResume, isCheckHeader, false, listener, timespan);
    }


    /**
     * Returns the open body stream of a 2xx reply, which the caller must close. Non-2xx responses
     * are closed and give null, as do IOExceptions. No timeout tag is set, so getTimeOut()
     * applies.
     */
    public InputStream downloadInputStream(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        url = absoluteUrl(url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();

        Result result = new Result();
        Call call = HTTP_CLIENT.newCall(builder.build());
        try {
            Response response = FirebasePerfOkHttpClient.execute(call);
            result._httpStatus = response.code();

            result._headers = response.headers();
            if (result.isHttpSucc()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    return responseBody.byteStream();
                }
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as downloadInputStream, but an IOException reaches the caller instead of becoming null.
     */
    public InputStream downloadInputStreamWithException(String url) throws IOException {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        url = absoluteUrl(url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();

        Result result = new Result();
        Call call = HTTP_CLIENT.newCall(builder.build());
        Response response = FirebasePerfOkHttpClient.execute(call);
        result._httpStatus = response.code();

        result._headers = response.headers();
        if (result.isHttpSucc()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                return responseBody.byteStream();
            }
        } else {
            response.close();
        }
        return null;
    }

    /**
     * 下载文件
     */
    public Result dowloadFileWithSufix(String url, String localFile, JSONObject params,
                                       boolean isResume, boolean isCheckHeader, boolean suffix, DownloadTask.ProgressListener listener, int timespan) {
        // Downloads into a temporary file and renames it to the target on success. Resume mode
        // keeps localFile.tmp and requests the remaining bytes with a Range header; otherwise a
        // random ".tmp.N" file is used. The optional sdserververify header is checked first, and
        // after the rename the file is checked against Content-MD5, or, when there is no usable
        // MD5 and no Content-Encoding, against Content-Length. Every failure sets an error message
        // that analyze(false) keeps.
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }

        String fileUrl = absoluteUrl(url);

        File dstFile = null;
        if (isResume) {
            //断点续传
            dstFile = downloadTmpFile(localFile);
        } else {
            //强制覆盖
            dstFile = new File(localFile + ".tmp." + (int) (Math.random() * 1000));
            // N ranges from 0 to 999; deleting first clears any leftover file with the same name.
            dstFile.delete();
        }
        final File parentDir = dstFile.getParentFile();
        if (parentDir != null && !parentDir.exists())
            parentDir.mkdirs();


        // build request
        Request.Builder builder = new Request.Builder();
        builder.url(fileUrl);
        if (params == null) {
            builder.get();
        } else {
            String strData = params.toString();
            builder.post(RequestBody.create(JSON, strData));
        }

        //获取文件从未下载的长度，上传给服务器，告知服务器要从那个长度开始传输
        long curFileLen = 0;
        if (isResume) {
            // Example: a 4096-byte tmp file sends "Range: bytes=4096-", so the server can return
            // only the remaining bytes.
            curFileLen = dstFile.length();
            if (0 < curFileLen) {
                builder.header("Range", "bytes=" + curFileLen + "-");
            }
        }

        Result result = new Result();
        Call call = HTTP_CLIENT.newCall(builder.build());
        InputStream ins = null;
        FileOutputStream fos = null;
        try {
            Response response = FirebasePerfOkHttpClient.execute(call);
            result._httpStatus = response.code();
            result._headers = response.headers();
            boolean successed = result.isHttpSucc();

            // The sdserververify header only has to be present; its value is not checked.
            if (successed && isCheckHeader) {
                List<String> flagList = response.headers("sdserververify");
                if (flagList == null || flagList.size() == 0) {
                    successed = false;
                    result.setErrMsg("响应头校验失败");
                }
            }

            String lengthByHeader = null;
            boolean dataIsGzipEncode = false;
            String headerContentType = null;
            String md5ByHeader = null;
            if (result._headers != null) {
                for (String name : result._headers.names()) {
                    if (name == null) {
                        continue;
                    }
                    if (TextUtils.equals(name.toLowerCase(), "content-md5")) {
                        md5ByHeader = result._headers.get(name);
                    }
                    if (TextUtils.equals(name.toLowerCase(), "content-length")) {
                        lengthByHeader = result._headers.get(name);
                    }
                    // Any Content-Encoding header, not only gzip, turns off the length check,
                    // because the header length then need not match the number of bytes saved.
                    if (TextUtils.equals(name.toLowerCase(), "content-encoding")) {
                        dataIsGzipEncode = true;
                    }
                    if (TextUtils.equals(name.toLowerCase(), "content-type")) {
                        headerContentType = result._headers.get(name);
                    }
                }
            }
            if (successed) {
                List<String> cr = response.headers("Content-Range");

                // 在有文件存在的情况下，服务器又返回了完整的文件（返回码为200）
                if (0 < curFileLen && (cr == null || cr.size() == 0)) {
                    // Deleting the partial file means the append-mode stream starts from zero, so
                    // the full 200 body is not written after the old bytes.
                    dstFile.delete();
                }

                ResponseBody rb = response.body();
                if (rb != null) {
                    long curDownloadPosition = dstFile.length();
                    // totalSize adds the bytes already on disk to the remaining body length: 4096
                    // on disk and a Content-Length of 6000 give 10096. An unknown length (-1)
                    // makes it one less than the size on disk, and the int casts in the reports
                    // wrap for sizes above 2 GB.
                    long totalSize = rb.contentLength() + curDownloadPosition;
                    long lastTime = 0;
                    if (null != listener) {
                        listener.onDownloadProgressUpdate((int) totalSize, (int) curDownloadPosition);
                    }

                    // Appends only when resuming; otherwise the fresh temp file is written from
                    // the start.
                    fos = new FileOutputStream(dstFile, isResume);
                    ins = rb.byteStream();
                    long curTime;
                    final byte buf[] = new byte[BUF_SIZE];
                    int byteCnt = 0;
                    while (-1 != (byteCnt = ins.read(buf))) {
                        fos.write(buf, 0, byteCnt);
                        if (null != listener) {
                            curDownloadPosition += byteCnt;
                            curTime = System.currentTimeMillis();
                            // lastTime starts at 0, so the first chunk is always reported; after
                            // that there is at most one report every timespan ms.
                            if (curTime > lastTime + timespan) {
                                listener.onDownloadProgressUpdate((int) (totalSize), (int) curDownloadPosition);
                                lastTime = curTime;
                            }
                        }
                    }//end-while
                }

                // 没有下载下来文件，返回404
                if (0 == dstFile.length()) {
                    result._httpStatus = SC_NOT_FOUND;
                } else {
                    File dstRealFile = null;
                    //按Content-Type加后缀
                    if (!TextUtils.isEmpty(headerContentType) && suffix) {
                        // The suffix comes from the subtype: "image/png" makes the target
                        // localFile + ".png". A value with no slash or more than one keeps
                        // localFile.
                        String[] split = headerContentType.split("/");
                        if (split.length == 2 && !localFile.endsWith("." + split[1])) {
                            dstRealFile = new File(localFile + "." + split[1]);
                            result._downFilePath = localFile + "." + split[1];
                            result._contentType = headerContentType;
                        } else {
                            dstRealFile = new File(localFile);
                        }
                    } else {
                        dstRealFile = new File(localFile);
                    }

                    // Any existing file at the target is removed first, so the renamed download
                    // takes its place.
                    dstRealFile.delete();
                    if (!dstFile.renameTo(dstRealFile)) {
                        result.setErrMsg("重命名文件失败");
                    } else if (!TextUtils.isEmpty(md5ByHeader)) {
                        String md5ByFile = getDownloadMd5(dstRealFile);
                        if (!TextUtils.isEmpty(md5ByFile)) {
                            // Both values are trimmed because Base64.DEFAULT ends its output with
                            // a line break.
                            if (!TextUtils.equals(md5ByHeader.trim(), md5ByFile.trim())) {
                                result.setErrMsg("文件MD5校验失败");
                                if (!dstRealFile.delete())
                                    Log.e("download", "delete file failure: " + dstRealFile.getAbsolutePath());
                                Log.i("download", "check failure");
                                notifyFileCheckFailured("getFile response data MD5 error" + ", fileUrl: " + fileUrl + ", data length: " + dstRealFile.length() + ", responseMD5: " + md5ByHeader + ", fileMD5:" + md5ByFile.trim());
                            } else {
                                Log.i("download", "check success");
                            }
                        } else if (!dataIsGzipEncode && !TextUtils.isEmpty(lengthByHeader)) {
                            if (TextUtils.isDigitsOnly(lengthByHeader) &&
                                    !TextUtils.equals(lengthByHeader, String.valueOf(dstRealFile.length()))) {
                                dstRealFile.delete();
                                result.setErrMsg("文件大小不匹配");
                                notifyFileCheckFailured("getFile response data error" + ", fileUrl: " + fileUrl + ", download length: " + dstRealFile.length() + ", Content-Length: " + lengthByHeader);
                            }
                        }
                    } else if (!dataIsGzipEncode && !TextUtils.isEmpty(lengthByHeader)) {
                        if (TextUtils.isDigitsOnly(lengthByHeader) &&
                                !TextUtils.equals(lengthByHeader, String.valueOf(dstRealFile.length()))) {
                            dstRealFile.delete();
                            result.setErrMsg("文件大小不匹配");
                            notifyFileCheckFailured("getFile response data error" + ", fileUrl: " + fileUrl + ", download length: " + dstRealFile.length() + ", Content-Length: " + lengthByHeader);
                        }
                    }
                }
            } else {
                // For a non-2xx reply or a failed header check the body is discarded; a non-resume
                // temp file is deleted further down.
                response.close();
            }
        } catch (IOException e) {
            // 网络异常
            {
                // setErrMsg runs first, then setThrowable replaces _errMsg with its own mapped
                // text and sets the error code, so analyze later returns early.
                final String log_msg = e.getMessage();
                Log.e(this.getClass().getSimpleName(), log_msg);
                result.setErrMsg(log_msg);
                result.setThrowable(call, e);
            }
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (null != ins) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Resume mode keeps the .tmp file so a later call can continue from its length; after a
        // successful rename the file no longer exists anyway.
        if (!isResume) {
            dstFile.delete();
        }
        // analyze(false) judges success by the HTTP status, so the 404 set above for an empty file
        // makes the result fail, and any earlier setErrMsg keeps its message.
        result.analyze(false);
        return result;
    }

    private static File downloadTmpFile(String localFile) {
        return new File(localFile + ".tmp");
    }

    /**
     * Converts the hex digest from FileUtils.computeMd5 to raw bytes and then to Base64, the form
     * the Content-MD5 header is compared in. Any error gives an empty string, and the MD5 check is
     * then skipped.
     */
    private String getDownloadMd5(File file) {
        String md5 = null;
        if (file != null) {
            try {
                byte[] decodeHex = HexCodec.decodeHex(FileUtils.computeMd5(file));
                md5 = Base64.encodeToString(decodeHex, Base64.DEFAULT);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return md5 == null ? "" : md5;
    }

    /**
     * Matches on the end of the whole string, so "/v2/upload/file" matches "/upload/file", while a
     * path with a query string attached matches nothing.
     */
    private boolean isUploadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String urlPrefix : mUploadPath) {
            if (!TextUtils.isEmpty(url) && url.endsWith(urlPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strips one trailing slash; with it, the host replaced in generateUploadUrl would be followed
     * by two slashes.
     */
    public void setAdjustUrl(@NonNull String uploadUrl) {
        if (!TextUtils.isEmpty(uploadUrl) && uploadUrl.endsWith("/")) {
            uploadUrl = uploadUrl.substring(0, uploadUrl.length() - 1);
        }
        mUploadUrl = uploadUrl;
    }

    /**
     * Optional sink used by LoggingInterceptor, CustomizeDns and the parse methods; every use
     * checks it for null first.
     */
    private static NetWorkLoggerListener netWorkLoggerListener;

    public interface NetWorkLoggerListener {

        /**
         * LoggingInterceptor always passes 0 as badConnTimeoutSec.
         */
        void logHttpInfo(Call call, Response response, Connection connection, int badConnTimeoutSec);

        void logConnectionError(long startTime, Call call, Request request, Connection connection, int costTm, IOException e);

        void logAppError(Call call, Response response, int contentLength, String msg);

        void logDnsInfo(String host, List<InetAddress> addressList, int elapsed, String e, String sourceType);
    }

    public static interface LogManagerListener {
        void updateLogReporterUrl(final String url);
    }

    public static void setNetWorkLoggerListener(NetWorkLoggerListener listener) {
        netWorkLoggerListener = listener;
    }

    static NetWorkLoggerListener getNetWorkLoggerListener() {
        return netWorkLoggerListener;
    }

    /**
     * Receives one onSuccess or onFail per finished request from netSuccessStats and netFailStats.
     */
    private static NetStatsListener netStatsListener;

    public static void setNetStatsLoggerListener(NetStatsListener netStatsListener) {
        HttpEngine.netStatsListener = netStatsListener;
    }

    public interface NetStatsListener {
        void onSuccess(String protocol, String domain, String ip);

        void onFail(String protocol, String domain, String ip);
    }

    private static LogManagerListener logManagerListener;

    public static void setLogManagerListener(LogManagerListener listener) {
        logManagerListener = listener;
    }

    /**
     * Writes the resolver into OkHttp's private "dns" field of the existing client through
     * reflection. If the field is missing or not writable, the exception is logged and the client
     * keeps its old resolver.
     */
    private static void updateHttpDNS() {
        if (HTTP_CLIENT == null || CUSTOMIZE_DNS == null) {
            return;
        }
        synchronized (HttpEngine.class) {
            if (HTTP_CLIENT == null) {
                return;
            }
            try {
                Class<? extends OkHttpClient> okHttpClientClass = HTTP_CLIENT.getClass();
                Field dns = okHttpClientClass.getDeclaredField("dns");
                dns.setAccessible(true);
                dns.set(HTTP_CLIENT, CUSTOMIZE_DNS);
                Logger2.debug("replace dns sucess");
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.debug("replace dns error");
            }
        }
    }

    /**
     * Builds a new client from the current one plus the interceptor and publishes it. newBuilder
     * shares the connection pool and dispatcher, and calls created earlier keep the old client.
     */
    public void addNetworkInterceptor(NetworkInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        if (HTTP_CLIENT == null) {
            initializeHttpClient();
        }
        OkHttpClient.Builder builder = HTTP_CLIENT.newBuilder();
        builder.addNetworkInterceptor(interceptor);
        HTTP_CLIENT = builder.build();
    }

    /**
     * Removal uses equals on the interceptor list, so the same instance that was added has to be
     * passed.
     */
    public void removeNetworkInterceptor(NetworkInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        if (HTTP_CLIENT == null) {
            initializeHttpClient();
        }
        OkHttpClient.Builder builder = HTTP_CLIENT.newBuilder();
        builder.networkInterceptors().remove(interceptor);
        HTTP_CLIENT = builder.build();
    }

    /**
     * The builder keeps insertion order, so interceptors added here run after the timeout
     * interceptor.
     */
    public void addApplicationInterceptor(NetworkInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        if (HTTP_CLIENT == null) {
            initializeHttpClient();
        }
        OkHttpClient.Builder builder = HTTP_CLIENT.newBuilder();
        builder.addInterceptor(interceptor);
        HTTP_CLIENT = builder.build();
    }

    /**
     * Each call adds one more interceptor. Entries with an empty key or value are skipped. Headers
     * are added, not replaced, and the map is read on every request, so later changes to it take
     * effect. An IOException from the call is rethrown; any other exception falls back to the
     * unmodified request.
     */
    public void addExtraHeaders(final HashMap<String, String> headers) {
        addApplicationInterceptor(new NetworkInterceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    Request request = chain.request();
                    Request.Builder builder = null;
                    if (request != null) {
                        builder = request.newBuilder();
                        if (headers != null) {
                            Set<Map.Entry<String, String>> entrySet = headers.entrySet();
                            for (Map.Entry<String, String> m : entrySet) {
                                if (!TextUtils.isEmpty(m.getKey())
                                        && !TextUtils.isEmpty(m.getValue())) {
                                    builder.addHeader(m.getKey(), m.getValue());
                                }
                            }
                        }
                        return chain.proceed(builder.build());
                    }
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {

                }
                return chain.proceed(chain.request());
            }
        });
    }

    /**
     * Null or empty lists are ignored and the previous value is kept.
     */
    public void setUploadHost(ArrayList<String> hosts) {
        if (hosts != null && hosts.size() > 0) {
            mUploadHost = hosts;
        }
    }

    public static ArrayList<String> mUploadHost;

    public Result httpGet(String url, boolean bJson, LinkedHashMap<String, String> headers) {
        return httpGet(url, bJson, headers, true);
    }

    /**
     * With appendHeader set, the header writer's fields are URL-encoded into the query after "?"
     * or "&" as needed; e.g. "a?x=1" plus {uid:7} gives "a?x=1&uid=7". When requests are disabled
     * only the separator is added. Unlike the POST paths, no signature is attached.
     */
    public Result httpGet(String url, boolean bJson, LinkedHashMap<String, String> headers, boolean appendHeader) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        try {
            url = absoluteUrl(url);

            Request.Builder builder = new Request.Builder();
            if (appendHeader) {
                if (!url.contains("?")) {
                    url = url + "?";
                } else if (!url.endsWith("&")) {
                    url = url + "&";
                }
                url += jsonToUrlEncoding(appendPostHeaders(null));
            }
            builder.url(url);
            builder.get();
            addHeaders(builder, headers);
            HttpRequest req = new HttpRequest(builder.build(), null);
            // Runs blocking with the 15-second default and no callback.
            return executeRequest(req, bJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keys are written as they are, and values URL-encoded as UTF-8, so {name:"a b"} gives
     * "name=a+b". Any exception stops the loop and returns the pairs built so far.
     */
    private static String jsonToUrlEncoding(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        final StringBuilder urlEncodedString = new StringBuilder();
        final Iterator<?> keys = jsonObject.keys();

        try {
            while (keys.hasNext()) {
                final String key = (String) keys.next();
                String value = jsonObject.opt(key).toString();
                urlEncodedString.append(key);
                urlEncodedString.append('=');
                urlEncodedString.append(URLEncoder.encode(value, "utf-8"));
                if (keys.hasNext()) {
                    urlEncodedString.append('&');
                }
            }
        } catch (Exception e) {
        }
        return urlEncodedString.toString();
    }

    /**
     * Asynchronous GET with the 15-second default. The reply is parsed as JSON only for URLs the
     * host check accepts; for other URLs success means a 2xx status. Returns the HttpRequest so it
     * can be cancelled.
     */
    public HttpRequest httpGetAsync(String url, LinkedHashMap<String, String> headers, final HttpRequest.Callback cb) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        try {
            url = absoluteUrl(url);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            addHeaders(builder, headers);
            HttpRequest req = new HttpRequest(builder.build(), cb);
            enqueueRequest(req, isPalfishUrl(url));
            return req;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Headers.of replaces the builder's headers with the given map and throws on null names or
     * values, which this method does not catch. A 2xx reply returns a Result holding the open
     * stream; any other status or an IOException returns null.
     */
    public Result downloadInputStream(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        url = absoluteUrl(url);
        Request.Builder builder = new Request.Builder();

        if (headers != null) {
            Headers okheaders = Headers.of(headers);
            builder.headers(okheaders);
        }

        builder.url(url);
        builder.get();

        Result result = new Result();
        Call call = HTTP_CLIENT.newCall(builder.build());
        try {
            Response response = FirebasePerfOkHttpClient.execute(call);
            result._httpStatus = response.code();

            result._headers = response.headers();
            if (result.isHttpSucc()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    result._inputSteam = responseBody.byteStream();
                }
                return result;
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a PostTask on the shared engine and starts it. A RejectedExecutionException from
     * execute is ignored, and the task is returned even though it did not start.
     */
    public static PostTask post(String postUrl, JSONObject payload, LinkedHashMap<String, String> maps, HttpTask.Listener listener) {
        if (TextUtils.isEmpty(postUrl)) {
            Logger2.error("url is null, please check");
            return null;
        }
        HttpEngine http = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        PostTask task = new PostTask(postUrl, http, payload, maps, listener);
        try {
            task.execute();
        } catch (RejectedExecutionException e) {
        }
        return task;
    }

    public static PostTask post(String postUrl, JSONObject payload, HttpTask.Listener listener) {
        if (TextUtils.isEmpty(postUrl)) {
            Logger2.error("url is null, please check");
            return null;
        }
        HttpEngine http = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        PostTask task = new PostTask(postUrl, http, payload, listener);
        try {
            task.execute();
        } catch (RejectedExecutionException e) {
        }
        return task;
    }

    /**
     * Builds and signs the body the same way httpPost does, but runs it through
     * executeRequestWithProgress so progress is reported while the reply body is read.
     */
    public Result httpPostWithProgress(String url, JSONObject payload, LinkedHashMap<String, String> headers, PostTask.IBodyInterceptor iBodyInterceptor, PostProgressTask.ProgressListener listener, int interval) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("url is null, please check");
            return null;
        }
        try {
            url = absoluteUrl(url);
            JSONObject realPayload = appendPostHeaders(payload);
            if (iBodyInterceptor != null) {
                iBodyInterceptor.onInterceptor(realPayload);
            }
            String strData = "{}";
            Request.Builder builder = new Request.Builder();
            if (realPayload != null) {
                strData = realPayload.toString();
            }
            String signature = sign(strData);
            builder.url(appendSign(url, signature));
            builder.post(RequestBody.create(JSON, strData));
            addHeaders(builder, headers);
            return executeRequestWithProgress(builder.build(), true, 15, listener, interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
