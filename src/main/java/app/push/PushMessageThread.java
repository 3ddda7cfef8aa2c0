/*
 * Keeps one long-lived push connection alive on its own thread. run() loops until shutdown: it
 * resolves an install id and a route, opens a plain or TLS socket, sends a SYN frame, then hands
 * control to readLoop, which splits the stream into frames and passes each decoded talk to
 * handleTalk. Frames in both directions are a varint length, a protobuf body and a trailing zero
 * byte. resumePush and pause flip the shared state flag from other threads to wake or break the
 * loop. A main-looper handler fires periodic heartbeat broadcasts, and checkHeartbeat decides when
 * to send a heartbeat or drop a silent socket.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import push.FileLogger;
import push.NetworkUtil;

import cn.weldalor.push.client.PushManager;

import com.obvalia.log.LogManager;
import com.obvalia.log.SocketConnectListener;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.ThreadPool;

import app.util.Route;
import app.util.AppContextHolder;
import app.util.StoragePaths;

import app.media2.PermissionManager;

import buffer.GrowableByteBuffer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

import pushproto.Push;

/**
 * The state starts paused, so after start the thread only cycles through backoff sleeps until
 * resumePush marks it running.
 */
public class PushMessageThread extends Thread {
    /**
     * Set only by shutdown; once true, run() leaves its loop after the current pass instead of
     * reconnecting.
     */
    private boolean stopped;
    /**
     * Counts connection attempts since the last business message or heartbeat reply. run()
     * increments it each pass and uses it as the backoff exponent; handleTalk and resumePush reset
     * it to zero.
     */
    private int heartbeatRetry;
    /**
     * elapsedRealtime of the last heartbeat checkHeartbeat chose to send; compared with
     * lastRecvTime to detect an unanswered heartbeat.
     */
    private long lastSendTime;
    /**
     * elapsedRealtime of the last parsed frame, set in readLoop before handleTalk runs.
     */
    private long lastRecvTime;
    Context context;

    /**
     * Holds one empty file per delivered message id, which handleTalk uses to drop repeated
     * pushes.
     */
    File msgIdDir;

    /**
     * Created lazily on the main looper by scheduleHeartbeat; cancelHeartbeat clears all its
     * callbacks.
     */
    private Handler heartbeatHandler;

    private String installId;


    /**
     * Assigned from the SYNACK frame and sent out in the client-id broadcast.
     */
    String clientId;
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Replaced on every connection attempt; pause, checkHeartbeat, handleTalk and sendTalk close
     * it from other threads, which makes the blocked read in readLoop end.
     */
    public Socket socket;

    /**
     * True only between a SYNACK and the end of that session; it gates heartbeat sending and
     * decides in run() whether the route is kept for the next attempt.
     */
    public boolean authenticated;

    // 1 = 运行中, 2 = 暂停
    final AtomicInteger state = new AtomicInteger(2);

    /**
     * Creates the message-id directory under the data dir if it is absent; the thread is not
     * started here.
     */
    public PushMessageThread(Context ctx) {
        context = ctx;

        msgIdDir = new File(StoragePaths.getInstance().getDataDir() + "msg_id");
        if (!msgIdDir.exists()) {
            msgIdDir.mkdir();
        }

        netStatsLogger = LogManager.getNetStatsLogger();
    }

    /**
     * Terminator appended to every outgoing frame; readLoop rejects incoming frames whose last
     * byte is not zero.
     */
    static final byte[] zeroByte = {0};


    private static SocketConnectListener netStatsLogger;

    /**
     * Current route; null means run() must resolve one. It is cleared on connect failure, on
     * REROUTE and after a session that never authenticated.
     */
    Route endPoint = null;

    /**
     * Builds an unconnected TLS socket whose trust manager first tries to load a pinned
     * certificate from a file. If loading fails, it delegates to the platform default trust
     * manager; otherwise every certificate in the server chain must verify against the pinned key.
     */
    private Socket createTlsSocket() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // A null or empty chain is rejected before either check runs.
                if (chain == null || chain.length == 0) {
                    throw new CertificateException("No Certificate Is Provided");
                }
                X509Certificate internalCert;
                try {
                    String path = "";
                    InputStream inputStream = new FileInputStream(path);
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    internalCert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
                    inputStream.close();
                } catch (Exception e) {
                    // Without a readable pinned certificate the chain is checked against the
                    // platform's trusted CAs.
                    try {
                        // Initialising with a null KeyStore makes the factory use the system CA
                        // store.
                        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        factory.init((KeyStore) null);
                        ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
                    } catch (GeneralSecurityException ex) {
                        throw new CertificateException("Server certificate not trusted", ex);
                    }
                    return;
                }
                try {
                    // Each certificate in the chain, leaf and intermediates alike, must be signed
                    // by the pinned key; any verify failure is wrapped as a CertificateException,
                    // which fails the handshake.
                    for (X509Certificate cert : chain) {
                        cert.verify(internalCert.getPublicKey());
                    }
                } catch (Exception e) {
                    throw new CertificateException("Server certificate not trusted", e);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        // Install the pinned-certificate trust manager
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustAllCerts, null);

        return sslContext.getSocketFactory().createSocket();
    }

    /**
     * Chooses TLS when the route is not bare and a plain socket otherwise; both come back
     * unconnected, so run() can set the timeout first.
     */
    private Socket createSocket2() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        FileLogger.log("useTLS: " + endPoint.isNotBare());
        if (endPoint.isNotBare()) {
            return createTlsSocket();
        }
        return new Socket();
    }

    /**
     * MD5 hex of a fixed prefix plus the id; it is stored next to the id on disk so that
     * isValidInstallId can detect an altered or corrupted file.
     */
    private String encodeInstallId(String installIdJson) {
        return NetworkUtil.md5Hex("YOUR_INSTALL_ID_SALT" + installIdJson);
    }

    /**
     * Resolution order is the field, then the on-disk copies via loadInstallId, then a network
     * request; only a non-empty id from the network is persisted. A null or empty result makes
     * run() skip the attempt and back off.
     */
    private String getInstallId() throws JSONException {
        if (!TextUtils.isEmpty(installId)) {
            return installId;
        }
        String installId = loadInstallId(context);

        if (TextUtils.isEmpty(installId)) {
            installId = requestInstallId();
            if (!TextUtils.isEmpty(installId)) {
                saveInstallId(installId);
                FileLogger.log(describeInstallId(installId));
            }
        }

        return installId;
    }

    /**
     * Returns the id under key "1" only when key "0" holds its matching hash; a missing,
     * unparsable or mismatched file yields null.
     */
    private String readInstallIdFile(File file) {
        JSONObject content = NetworkUtil.readJsonFile(file);
        if (content != null) {
            String encodedId = content.optString("0");
            String id = content.optString("1");
            if (isValidInstallId(encodedId, id)) {
                return id;
            }
        }
        return null;
    }

    /**
     * POSTs to the install-id route for this package and reads the "installid" field; any failure,
     * including a malformed response, yields an empty string rather than an exception.
     */
    private String requestInstallId() {
        HttpEngine engine = HttpEngine.getHttpEngine(AppContextHolder.getAppContext());
        try {
            String url = "/route/installid/:" + AppContextHolder.getAppContext().getPackageName();
            HttpEngine.Result result;
            result = engine.httpPost(url, null);
            JSONObject json = new JSONObject(result._respondStr);
            return json.optString("installid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Polls DispatchCenter every 200 ms through recursion. Calls run with waitNumber 0 through 51,
     * so when no endpoint appears it sleeps at most 52 times, about 10.4 s. An interrupt ends the
     * wait early.
     */
    private void waitForEndPoint(int waitNumber) {
        if (DispatchCenter.getCurEndPoint() == null) {
            try {
                Thread.sleep(200);
                if (DispatchCenter.getCurEndPoint() == null && waitNumber <= 50) {
                    waitForEndPoint(waitNumber + 1);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the private data-dir copy first and, only with storage permission, the copy in the
     * hidden directory; both use the same app-specific file name.
     */
    private String loadInstallId(Context context) {

        File sensitiveFile = new File(StoragePaths.getInstance().getDataDir() + PushManager.sAppId + ".install_id_new");
        String installId = readInstallIdFile(sensitiveFile);
        if (!TextUtils.isEmpty(installId)) {
            FileLogger.log(describeInstallId(installId));
            return installId;
        }

        if (PermissionManager.getInstance().hasStoragePermission(context)) {
            File hiddenFile = new File(StoragePaths.getInstance().getHiddenDir() + PushManager.sAppId + ".install_id_new");
            installId = readInstallIdFile(hiddenFile);
            if (!TextUtils.isEmpty(installId)) {
                FileLogger.log(describeInstallId(installId));
                return installId;
            }
        }

        return null;
    }

    /**
     * Rejects empty values and any pair whose hash does not match, logging the rejected id.
     */
    private boolean isValidInstallId(String encodedId, String id) {
        if (TextUtils.isEmpty(encodedId) || TextUtils.isEmpty(id) || !encodedId.equals(encodeInstallId(id))) {
            FileLogger.log("MessageThread get invalid install id " + id + " from disk");
            return false;
        }
        return true;
    }


    /**
     * Drains the stream in 1 KB reads into a growable buffer; it returns null instead of throwing
     * on IOException, so callers must check for null.
     */
    public static byte[] readAll(InputStream input) {
        byte[] buffer = new byte[1024];

        GrowableByteBuffer os = new GrowableByteBuffer(buffer.length);
        try {
            int n;
            while ((n = input.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return os.toByteArray();
    }

    /**
     * Writes the same JSON pair to the data dir and, with storage permission, to the hidden
     * directory as well, so loadInstallId can recover the id from either place.
     */
    private void saveInstallId(String installId) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("0", encodeInstallId(installId));
        object.put("1", installId);

        File sensitiveFile = new File(StoragePaths.getInstance().getDataDir() + PushManager.sAppId + ".install_id_new");
        NetworkUtil.writeJsonFile(object, sensitiveFile);

        if (PermissionManager.getInstance().hasStoragePermission(context)) {
            File hiddenFile = new File(StoragePaths.getInstance().getHiddenDir() + PushManager.sAppId + ".install_id_new");
            NetworkUtil.writeJsonFile(object, hiddenFile);
        }
    }

    /**
     * Local broadcast tagged with the action id, sent whenever the server answers a heartbeat.
     */
    private void sendHeartbeatBroadcast() {
        LocalBroadcastManager.getInstance(PushManager.sApp).sendBroadcast(new Intent(PushManager.getActionHeartbeat()).putExtra("aid", PushManager.getActionId()));
    }

    /**
     * Heartbeat frames are written to the socket, so a call on the main thread moves the write to
     * the shared executor; Android rejects network I/O on the main thread.
     */
    private void sendHeartbeat() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPool.getExecuterService().execute(new Runnable() {
                @Override
                public void run() {
                    sendTalk(Push.Talk.newBuilder().setType(Push.Talk.ProType.HEART).build());
                }
            });
        } else {
            sendTalk(Push.Talk.newBuilder().setType(Push.Talk.ProType.HEART).build());
        }
    }

    /**
     * Posts a runnable on the main looper that clears the handler's queue every interval
     * milliseconds and reposts itself, so only one tick is ever pending. Each tick sends a local
     * heartbeat broadcast and does not write to the socket itself.
     */
    private void scheduleHeartbeat(final long interval) {
        if (heartbeatHandler == null) {
            heartbeatHandler = new Handler(Looper.getMainLooper());
        }
        heartbeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("MessageThread.heartbeat", "heartbeat running");
                // clean all pre-heartbeat
                getHandler(PushMessageThread.this).removeCallbacksAndMessages(null);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cn.xc_common.push.heartbeat"));
                // schedule next
                getHandler(PushMessageThread.this).postDelayed(this, interval);
            }
        }, interval);
    }


    /**
     * Removes every pending tick; it is called before each connection attempt and on pause, so an
     * old session stops ticking.
     */
    private void cancelHeartbeat() {
        if (heartbeatHandler != null) {
            heartbeatHandler.removeCallbacksAndMessages(null);
        }
    }


    static Handler getHandler(PushMessageThread messageThread) {
        return messageThread.heartbeatHandler;
    }


    /**
     * Milliseconds a sent heartbeat may stay unanswered before the socket is closed.
     */
    static final int kHeartbeatRespTimeout = 60000;

    /**
     * 检查心跳：响应超时则关闭socket，否则按需发送心跳
     */
    public void checkHeartbeat(boolean unhealthy) {
        // If a heartbeat is unanswered after more than 60 s, the socket is closed, which ends
        // readLoop. Otherwise, when authenticated, a heartbeat goes out if unhealthy is set or 60%
        // of the route interval has passed. With an interval of 300000 ms, a send at 100000 makes
        // the next one due at 280000.
        long curRealtime = SystemClock.elapsedRealtime();

        FileLogger.log("MessageThread.checkHeartbeat, sendRealtime: " + lastSendTime + ", recvRealtime: " + lastRecvTime
                + ", curRealtime: " + curRealtime);
        if (lastSendTime > lastRecvTime && curRealtime - lastSendTime > kHeartbeatRespTimeout) {
            FileLogger.log("MessageThread.checkHeartbeat, time=%d, kHeartbeatRespTimeout=%d", curRealtime - lastSendTime, kHeartbeatRespTimeout);
            //如果超过一分钟没有收到任何数据则关闭socket不处理
            NetworkUtil.closeSocket(socket);
        } else if (authenticated) {
            if (unhealthy
                    || (lastSendTime + (double) endPoint.heartbeatInterval * 0.6 <= curRealtime)) {
                FileLogger.log("MessageThread.checkHeartbeat, send heartbeat");
                // Recorded before sending, so a lost reply shows up on the next check as
                // lastSendTime ahead of lastRecvTime.
                lastSendTime = curRealtime;
                sendHeartbeat();
            }
        }
    }

    /**
     * Sets the stop flag and pauses; pausing closes the socket, so readLoop breaks and run() exits
     * after the current pass.
     */
    public void shutdown() {
        this.stopped = true;
        pause();
    }

    /**
     * Dispatches one decoded frame. readLoop catches exceptions from here per frame, so one bad
     * message does not end the session.
     */
    void handleTalk(Push.Talk talk) throws IOException {

        LocalBroadcastManager localBroadcastManager
                = LocalBroadcastManager.getInstance(PushManager.sApp);

        switch (talk.getType()) {
            case SYNACK:
                authenticated = true;
                clientId = talk.getClientid();
                FileLogger.log("MessageThread clientId:" + clientId);
                Log.i("push", "clientID: " + clientId);
                localBroadcastManager.sendBroadcast(new Intent(PushManager.getActionClientId()).putExtra("aid", PushManager.getActionId()).putExtra("client_id", clientId));
                break;
            case BUSSINESS:
                heartbeatRetry = 0; // 成功接收后才重置计数，否则如果socket整体不可用的话，重置计数会导致重连时间过短

                // The ACK is sent before the duplicate check, so the server gets an
                // acknowledgement even for a message that was already delivered.
                sendTalk(Push.Talk.newBuilder().setType(Push.Talk.ProType.ACK).setAckmsgid(talk.getMsgid()).setDatatype(talk.getDatatype()).build());

                // 缓存MsgId避免重复推送
                long msgid = talk.getMsgid();
                // If a file for this message id already exists, the message was broadcast before
                // and is skipped.
                File file = new File(msgIdDir, Long.toString(msgid));
                if (!file.exists()) {
                    byte[] data = talk.getBussdata().toByteArray();
                    byte[] realData = data;

                    // Ziptype 1 marks a gzip-compressed payload. An unreadable payload raises
                    // IOException before the marker file is created, so a redelivery is processed
                    // again.
                    if (talk.getZiptype() == 1) {
                        realData = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
                        if (realData == null) {
                            throw new IOException("gzip payload unreadable");
                        }
                    }

                    localBroadcastManager.sendBroadcast(new Intent(PushManager.getActionPush()).putExtra("aid", PushManager.getActionId()).putExtra("data", realData).putExtra("dt", talk.getDatatype()).putExtra("msg_id", talk.getMsgid()));
                    try {
                        // A failure to create the marker is ignored; it only means a later
                        // duplicate would be broadcast again.
                        file.createNewFile();
                    } catch (IOException ignore) {
                    }
                    // Keeps the marker directory bounded, with a limit of 50 entries.
                    NetworkUtil.trimDirectory(msgIdDir, 50);
                }
                break;
            case REROUTE:
                // Clearing the route makes the next pass of run() resolve a new one, and closing
                // the socket ends readLoop.
                endPoint = null;
                FileLogger.log("MessageThread send begin. GOT RE_ROUTE");
                NetworkUtil.closeSocket(socket);
                break;
            case ERR:
                FileLogger.log("MessageThread send begin. GOT ERROR,talk=%s", talk.toString());
                NetworkUtil.closeSocket(socket);
                break;
            case HEART:
                // A heartbeat reply proves the link works, so the backoff counter restarts.
                heartbeatRetry = 0;
                sendHeartbeatBroadcast();
                break;
            default:
                break;
        }
    }

    String describeInstallId(String installId){
        return "MessageThread get install id " + installId + " from inner disk";
    }

    public boolean isRunning() {
        return state.get() == 1;
    }

    /**
     * Appends each read to a pending buffer and extracts as many complete frames as it holds; a
     * partial frame waits for the next read. Read timeouts and IO errors propagate to run().
     */
    void readLoop() throws IOException {
        byte[] data = new byte[0];
        byte[] buffer = new byte[1024];
        int count;
        while (isRunning()) {
            FileLogger.log("MessageThread.readData.socket=%s,localServer:%s:%d,remoteServer=%s", socket, socket.getLocalAddress(), socket.getLocalPort(), socket.getRemoteSocketAddress());
            FileLogger.log("MessageThread.readData.socket Local Address:%s", NetworkUtil.getLocalIp());
            count = inputStream.read(buffer);
            FileLogger.log("MessageThread.readData read:%s", count);
            if (count < 0) {
                FileLogger.log("MessageThread.readData very break,count < 0");
                break;
            }

            data = NetworkUtil.concatWithLength(data, buffer, count);
            FileLogger.log("ClientPush.readData Util.byteMerger,data.length=%d,data=%s,buffer.length=%d", data.length, data.toString(), buffer.length);

            while (data.length > 0) {
                // readVarint yields the body length and the number of bytes it used; a negative
                // length means the prefix itself is still incomplete.
                Pair<Long, Integer> varInt = NetworkUtil.readVarint(data);
                if (varInt.first < 0) {
                    // Need more data.
                    FileLogger.log("MessageThread.readData break,varInt.first");
                    break;
                }
                // Frame size is the prefix plus the body plus the terminator: a 300-byte body has
                // a 2-byte varint, so totalLength is 303 and the zero must sit at index 302.
                int totalLength = varInt.second + varInt.first.intValue() + 1;
                if (data.length < totalLength) {
                    // Need more data.
                    FileLogger.log("MessageThread.readData break,data.length=%d,totalLength=%d", data.length, totalLength);
                    break;
                }
                // A non-zero terminator means the stream is out of sync, so the socket is closed
                // and the loop exits.
                if (data[totalLength - 1] != 0) {
                    // Received invalid message.
                    FileLogger.log("MessageThread.readData very break,data[%d - 1]=%d,data=%s", totalLength, data[totalLength - 1], data.toString());
                    NetworkUtil.closeSocket(socket);
                    return;
                }

                Push.Talk talk = Push.Talk.parseFrom(Arrays.copyOfRange(data, varInt.second, varInt.second + varInt.first.intValue()));
                FileLogger.log("MessageThread.readData talk=%s", talk);
                if (talk != null) {
                    // Any parsed frame counts as received data for checkHeartbeat, not only
                    // heartbeat replies.
                    lastRecvTime = SystemClock.elapsedRealtime();
                    try {
                        handleTalk(talk);
                    } catch (Throwable t) {
                        FileLogger.log("MessageThread.readData throwable=%s", t.toString());
                        t.printStackTrace();
                    }
                }
                // Drops the consumed frame and continues with the remainder.
                data = Arrays.copyOfRange(data, totalLength, data.length);
                FileLogger.log("MessageThread.readData Arrays.copyOfRange end,totalLength=%d,data.length=%d,data=%s", totalLength, data.length, data);
            }
        }

        // Reached when paused or at end of stream.
        NetworkUtil.closeSocket(socket);
    }

    /**
     * Reconnect loop; each pass is one connection attempt or one idle wait, and it ends with a
     * broken broadcast.
     */
    @Override
    public void run() {
        while (!this.stopped) {
            if (heartbeatRetry > 0) {
                // Backoff is 2^heartbeatRetry seconds, capped at 120: retry 1 waits 2 s, retry 3
                // waits 8 s, and from retry 7 on every wait is 120 s.
                long sleepTime = (long) (Math.min(120, 1 * Math.pow(2, heartbeatRetry)) * 1000);
                FileLogger.log("MessageThread sleep begin:%s", sleepTime);
                try {
                    // resumePush interrupts this sleep so the thread reconnects at once.
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // Not a big deal,
                    // we only care about whether socket is broken.
                    FileLogger.log("MessageThread sleep interrupted");
                }
            }
            // Incremented before the attempt, so every failed or paused pass lengthens the next
            // wait.
            heartbeatRetry++;

            // While paused, the loop keeps cycling through backoff sleeps that grow to 120 s,
            // rather than blocking on a signal.
            if (!isRunning()) {
                // Wait until we have push service available.
                FileLogger.log("MessageThread do not need push, continue");
                continue;
            }
            cancelHeartbeat();

            try {
                if (endPoint == null) {
                    String installId = getInstallId();
                    if (TextUtils.isEmpty(installId)) {
                        continue;
                    }

                    FileLogger.log("MessageThread begin get route");
                    // The route URL is fetched only when DispatchCenter still has no endpoint
                    // after waitForEndPoint; the ts parameter changes with each request.
                    String url = PushManager.sRouteUrl + "?";
                    url += "installid=" + installId;
                    url += "&tls=true";
                    url += "&bare=true";
                    url += "&app=" + PushManager.sAppId;
                    url += "&ts=" + System.currentTimeMillis();
                    FileLogger.log("route url: " + url);

                    waitForEndPoint(0);
                    endPoint = DispatchCenter.getCurEndPoint();
                    if (endPoint == null) {
                        try {
                            endPoint = new Route(NetworkUtil.httpGet2(context, url));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (endPoint == null) {
                            continue;
                        }
                    }

                }

                FileLogger.log("MessageThread route:%s", endPoint);
                // Any socket left from a previous session is closed before it is replaced.
                if (socket != null && socket.isConnected()) {
                    FileLogger.log("MessageThread origin mSocket connected,force close");
                    NetworkUtil.closeSocket(socket);
                }

                socket = createSocket2();
                // The read timeout is twice the heartbeat interval, so readLoop throws and the
                // session ends if the server stays silent that long.
                socket.setSoTimeout((int) endPoint.heartbeatInterval * 2);
                try {
                    // Connect waits at most 20 s. On failure the endpoint is reported to
                    // DispatchCenter, the stats listener is told, and the route is dropped so the
                    // next pass resolves again.
                    socket.connect(new InetSocketAddress(endPoint.hostIp, endPoint.hostPort), 20000);
                    String serverIp = null;
                    serverIp = socket.getInetAddress().getHostAddress();
                    if (serverIp == null) {
                        serverIp = "";
                    }
                    if (netStatsLogger != null) {
                        netStatsLogger.onSocketConnectSuccess(endPoint.connect, endPoint.hostIp, serverIp);
                    }
                } catch (Exception e) {
                    DispatchCenter.exceptioinOnEndPoint(endPoint);
                    String serverIp = "";
                    try {
                        serverIp = socket.getInetAddress().getHostAddress();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (netStatsLogger != null) {
                        netStatsLogger.onSocketConnectFail(endPoint.connect, endPoint.hostIp, serverIp);
                    }
                    FileLogger.log("MessageThread.run e=%s", e.toString());
                    endPoint = null;
                    continue;
                }
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                String installId = getInstallId();
                if (TextUtils.isEmpty(installId)) {
                    continue;
                }
                // SYN carries the install id, app id, version and network type; the server's
                // SYNACK sets authenticated in handleTalk.
                sendTalk(Push.Talk.newBuilder().setType(Push.Talk.ProType.SYN).setNettype(NetworkUtil.getNetworkType(context)).setInstallid(installId).setAppid(PushManager.sAppId).setClientver(PushManager.sAppVer).setClienttype("android").build());

                // Ticks run at half the heartbeat interval, while checkHeartbeat sends only once
                // 60% of it has passed since the last send.
                scheduleHeartbeat((long) (endPoint.heartbeatInterval * 0.5));
                readLoop();
            } catch (Exception e) {
                FileLogger.log("MessageThread send begin. Exception at PushHandler(START) ");
                FileLogger.logStackTrace(e);
            }

            // A route is reused only if the last session got a SYNACK; otherwise it is dropped and
            // resolved again.
            if (!authenticated) {
                endPoint = null;
            }
            authenticated = false;

            try {
                // Tells listeners the session is over; errors from broadcasting do not stop the
                // loop.
                LocalBroadcastManager.getInstance(PushManager.sApp).sendBroadcast(new Intent(PushManager.getActionBroken()).putExtra("aid", PushManager.getActionId()));
                FileLogger.log("MessageThread end read data");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Marks the thread running, clears the backoff and interrupts any sleep, so run() connects
     * without waiting.
     */
    public void resumePush() {
        heartbeatRetry = 0;
        state.set(1);
        interrupt();
    }

    /**
     * Marks the thread paused, stops the ticks and closes the socket; the blocked read in readLoop
     * then fails, and run() returns to its paused wait.
     */
    public void pause() {
        state.set(2);
        cancelHeartbeat();
        NetworkUtil.closeSocket(socket);
    }

    // 帧格式: varint 长度 + protobuf 数据 + 结尾 0
    public synchronized boolean sendTalk(final Push.Talk talk) {
        // Synchronized because frames are written from the reader thread (ACK), the run loop (SYN)
        // and the executor (heartbeat), and without it bytes of two frames could interleave. A
        // write failure closes the socket and returns false.
        FileLogger.log("MessageThread talk=%s", talk);
        try {
            byte[] body = talk.toByteArray();
            // A 5-byte body becomes the varint byte 5, then the five body bytes, then 0: seven
            // bytes in all.
            byte[] result = NetworkUtil.concat(NetworkUtil.concat(NetworkUtil.encodeVarint(body.length), body), zeroByte);
            outputStream.write(result);
            outputStream.flush();
            FileLogger.log("MessageThread.write,dataLength=%d,all=%s,allString=%s", body.length, Arrays.toString(result), new String(result, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            NetworkUtil.closeSocket(socket);
            return false;
        }
        return true;
    }
}
