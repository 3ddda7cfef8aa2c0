/*
 * Counts successful and failed connections reported by HttpEngine, keyed by protocol, domain and
 * ip, and every 60 seconds passes the counts to ReportCache.logNetStats and clears them. A single
 * instance is created lazily by either getInstance overload; the constructor registers it as
 * HttpEngine's net-stats listener and starts a Timer whose first run is immediate. The four
 * listener callbacks funnel into handleFailConnect and handleSuccessConnect. These update the
 * shared map under its own lock, the same lock the timer holds while flushing and clearing, so no
 * increment falls between a flush and its clear.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.obvalia.network.HttpEngine;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NetStatsLogger extends Logger implements HttpEngine.NetStatsListener , LoggerCallback{
    /**
     * A ConcurrentHashMap, but each read-increment-put and each flush-then-clear is also wrapped
     * in synchronized(map), so these compound steps stay atomic.
     */
    private Map<ConnectionKey, ConnectionStats> map = new ConcurrentHashMap<ConnectionKey, ConnectionStats>();

    /**
     * volatile for the double-checked locking in getInstance.
     */
    private static volatile NetStatsLogger logger;

    private NetStatsLogger(Context context, int type, @NonNull LogStrategy config, @NonNull File path, @NonNull LogReportSink reporter) {
        super(context, type, config, path, reporter);

        HttpEngine.setNetStatsLoggerListener(this);
        // new Timer() starts a non-daemon thread that keeps running with the singleton, firing
        // every 60000 ms.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (map) {
                    if (!map.isEmpty()) {
                        ReportCache.logNetStats(map, System.currentTimeMillis());
                        map.clear();
                    }
                }
            }
        }, 0, 60000);

    }

    /**
     * Only the first call builds the instance; the arguments of later calls, from either overload,
     * are ignored.
     */
    public static NetStatsLogger getInstance(Context context, int type, @NonNull LogStrategy config, @NonNull File path, @NonNull LogReportSink reporter){
            if(logger == null){
                    synchronized (NetStatsLogger.class){
                        if(logger == null){
                            logger = new NetStatsLogger(context, type, config, path, reporter);

                        }
                    }
            }
            return logger;
    }

    /**
     * onFail and onSocketConnectFail count the same way, as do the two success callbacks.
     */
    @Override
    public void onFail(String protocol, String domain, String ip) {
        handleFailConnect(protocol, domain,ip);
    }

    @Override
    public void onSocketConnectFail(String protocol, String domain, String ip) {
        handleFailConnect(protocol, domain,ip);
    }

    @Override
    public void onSocketConnectSuccess(String protocol, String domain, String ip) {
        handleSuccessConnect(protocol, domain,ip);
    }

    @Override
    public void onSuccess(String protocol, String domain, String ip) {
        handleSuccessConnect(protocol, domain,ip);
    }


    /**
     * Map key. Equality needs equal protocol and domain and treats two null or empty ips as the
     * same, so (https, a.com, null) equals (https, a.com, ""). Protocol and domain must be
     * non-null, which the handlers ensure by dropping empty ones.
     */
    class ConnectionKey {
        private String protocol;
        private String domain;
        private String ip;

        ConnectionKey(String protocol, String domain, String ip) {
            this.protocol = protocol;
            this.domain = domain;
            this.ip = ip;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || obj instanceof ConnectionKey == false) {
                return false;
            } else {
                ConnectionKey other = (ConnectionKey) obj;
                return (this.protocol.equals(other.protocol))
                        && (this.domain.equals(other.domain))
                        && ((TextUtils.isEmpty(this.ip) && TextUtils.isEmpty(other.ip)) || this.ip.equals(other.ip));
            }
        }

        public String getDomain() {
            return domain;
        }

        public String getIp() {
            return ip;
        }

        public String getProtocol() {
            return protocol;
        }

        @Override
        public int hashCode() {
            // A null or empty ip hashes as 0, matching equals, so both forms land on the same
            // entry: hash = ((protocol + 7) * 7 + domain) * 7 + ip.
            return (((this.protocol.hashCode() + 7) * 7 + this.domain.hashCode()) * 7)
                    + (TextUtils.isEmpty(ip) ? 0 : ip.hashCode());
        }
    }

    /**
     * Mutable counters for one key, written only under the map lock by the two handlers.
     */
    class ConnectionStats {
        public int successCount;
        public int failCount;

        public void setFailCount(int failCount) {
            this.failCount = failCount;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public int getFailCount() {
            return failCount;
        }

        public int getSuccessCount() {
            return successCount;
        }
    }

    /**
     * Drops events that lack a protocol or domain. A first failure for a key starts at failCount 1
     * and successCount 0.
     */
    private void handleFailConnect(String protocol, String domain, String ip){
        if (TextUtils.isEmpty(protocol) || TextUtils.isEmpty(domain)) {
            return;
        }

        NetStatsLogger.ConnectionKey key = new NetStatsLogger.ConnectionKey(protocol, domain,ip);
        synchronized (map) {
            NetStatsLogger.ConnectionStats stats = map.get(key);
            if (stats != null) {
                stats.setFailCount(stats.getFailCount()+1);
            } else {
                stats = new NetStatsLogger.ConnectionStats();
                stats.setFailCount(1);
                map.put(key, stats);
            }
        }
    }

    private void handleSuccessConnect(String protocol, String domain, String ip){
        if (TextUtils.isEmpty(protocol) || TextUtils.isEmpty(domain)) {
            return;
        }

        NetStatsLogger.ConnectionKey key = new NetStatsLogger.ConnectionKey(protocol, domain,ip);
        synchronized (map) {
            NetStatsLogger.ConnectionStats stats = map.get(key);
            if (stats != null) {
                stats.setSuccessCount(stats.getSuccessCount()+1);
            } else {
                stats = new NetStatsLogger.ConnectionStats();
                stats.setSuccessCount(1);
                map.put(key, stats);
            }
        }
    }


    /**
     * Same as the other constructor, except that errorInfo is passed to every flush.
     */
    private NetStatsLogger(Context context, int type, @NonNull LogStrategy config, @NonNull File path, @NonNull LogReportSink reporter, NetErrorInfo errorInfo) {
        super(context, type, config, path, reporter);

        HttpEngine.setNetStatsLoggerListener(this);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (map) {
                    if (!map.isEmpty()) {
                        ReportCache.logNetStats(map, System.currentTimeMillis(),errorInfo);
                        map.clear();
                    }
                }
            }
        }, 0, 60000);

    }

    /**
     * Takes effect only if no instance exists yet; otherwise errorInfo is ignored and the existing
     * instance, possibly built without error info, is returned.
     */
    public static NetStatsLogger getInstance(Context context, int type, @NonNull LogStrategy config, @NonNull File path, @NonNull LogReportSink reporter, NetErrorInfo errorInfo){
        if(logger == null){
            synchronized (NetStatsLogger.class){
                if(logger == null){
                    logger = new NetStatsLogger(context, type, config, path, reporter, errorInfo);

                }
            }
        }
        return logger;
    }
}
