/*
 * Produces retry URLs for one request by swapping the host of an initial URL for backup hosts
 * chosen by a HostSwitcherInterface. Callers ask hasNextUrl or nextUrl, then report each attempt
 * through markUrlLoadFail or markUrlLoadSuccess so the switcher can record host availability.
 * mNetworkBroken stops retrying after a failure not classed as a host problem.
 */
package com.obvalia.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.network.interfaces.HostSwitcherInterface;

import app.util.Logger2;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

public class BackupUrlListImpl implements BackupUrlList {
    private String mInitialUrl;
    private String mInitialHost;
    private HostSwitcherInterface mSwitcher;
    /**
     * Counts nextUrl calls that passed hasNextUrl; zero means the first attempt has not been
     * handed out yet.
     */
    private int mTryCount = 0;
    private boolean mNetworkBroken = false;

    public BackupUrlListImpl(HostSwitcherInterface switcher, String initUrl) {
        mInitialUrl = initUrl;
        mSwitcher = switcher;
        // A null or empty URL leaves both fields empty, and updateInitUrl can fill them in later.
        if (initUrl == null || initUrl.length() == 0) {
            mInitialUrl = "";
            mInitialHost = "";
        } else {
            Uri uri = Uri.parse(mInitialUrl);
            mInitialHost = uri.getHost();
        }
        Logger2.debug(" mInitialHost " + mInitialHost);
    }

    /*
     * 检查失败请求是否网络请求问题。为了判断当前域名失败后切换到其它域名重试。
     */
    private boolean isBadHostConnectException(Throwable t) {
        Context context = mSwitcher.getContext();
        if (context == null) {
            return false;
        }

        // When the device is neither connected nor connecting, the failure is not blamed on the
        // host, so markUrlLoadFail ends retries.
        if (!Util.isNetWorkConnected(context) && !Util.isNetWorkConnecting(context)) {
            // 网络都掉线了。
            return false;
        }

        // Any IOException or InterruptedException counts as a host-level failure; other
        // throwables, such as runtime exceptions, do not.
        return t instanceof SocketTimeoutException ||
                t instanceof ConnectTimeoutException ||
                t instanceof SocketException ||
                t instanceof InterruptedException ||
                t instanceof SSLHandshakeException ||
                t instanceof SSLException ||
                t instanceof UnknownHostException ||
                t instanceof IOException;
    }

    @Override
    public ArrayList<String> getNextUrls() {
        if (!hasNextUrl()) {
            return null;
        }

        BackupHostList hosts = mSwitcher.findBackupHostList(mInitialHost);
        if (hosts == null  || hosts.getHostsCount() == 0) {
            return null;
        }

        // Builds one URL for each host the switcher picks from the backup list, each made the same
        // way nextUrl makes its URL.
        ArrayList<String> nextHosts = mSwitcher.findBackupHosts(hosts.getHostsList());
        if (nextHosts == null || nextHosts.size() <= 0) {
            return null;
        }

        ArrayList<String> nextUrls = new ArrayList<>();
        for (String newHost:nextHosts
             ) {
            nextUrls.add(mInitialUrl.replaceFirst(mInitialHost, newHost));
        }
        return nextUrls;
    }

    @Override
    public boolean hasNextUrl() {
        // The first attempt is always allowed, even with no backup list, so nextUrl can fall back
        // to the initial URL.
        if (mTryCount == 0) {
            return true;
        }
        if (mNetworkBroken) {
            return false;
        }

        BackupHostList hosts = mSwitcher.findBackupHostList(mInitialHost);
        if (hosts == null  || hosts.getHostsCount() == 0) {
            // 没有备份
            return false;
        }

        int maxTry =  Math.min(mSwitcher.getTryCount(), hosts.getHostsCount());
        // The cap is the smaller of the switcher's retry limit and the backup count. A limit of 3
        // with 2 hosts gives 2, so after two nextUrl calls 2 + 1 > 2 and this returns false.
        if (mTryCount + 1 > maxTry) {
            return false;
        }
        //返回true 表示还有备份的url可以用重试。
        String backupHost = mSwitcher.findBackupHost(hosts.getHostsList());
        return backupHost != null && backupHost.length() != 0;
    }


    @Override
    public void markUrlLoadFail(String url, Throwable t) {
        // A null throwable is handled like a host failure: the host is marked unavailable instead
        // of retries being stopped.
        if (isBadHostConnectException(t) || t == null) {
            // 网络请求失败，可能是当前域名解析失败。
            if (url != null) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String theHost = uri.getHost();
                    mSwitcher.markHostAvailable(theHost, false);
                }
            }
        } else {
            // 这里应该就是业务问题的失败。这里不再重试了。
            mNetworkBroken = true;
        }
    }

    @Override
    public void markUrlLoadSuccess(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String theHost = uri.getHost();
                mSwitcher.markHostAvailable(theHost, true);
            }
        }
    }

    /*
     * 返回下一个备份连接。
     */
    @Override
    public String nextUrl() {
        if (!hasNextUrl()) {
            return null;
        }
        // Incremented before a host is chosen, so the very first call already counts as one try.
        mTryCount++;

        BackupHostList hosts = mSwitcher.findBackupHostList(mInitialHost);
        if (hosts == null  || hosts.getHostsCount() == 0) {
            return mInitialUrl;
        }

        String newUrl = mSwitcher.findBackupHost(hosts.getHostsList());

        if (mInitialHost == null || newUrl == null) {
            return mInitialUrl;
        }
        // Only the first occurrence of the initial host is replaced; the path and query stay as
        // they were.
        return mInitialUrl.replaceFirst(mInitialHost, newUrl);
    }

    @Override
    public void updateInitUrl(String urlParameters) {
        // Takes effect only while no initial host is known; once a host is set, later calls change
        // nothing.
        if (TextUtils.isEmpty(mInitialHost)) {
            if (!TextUtils.isEmpty(urlParameters)) {
                mInitialUrl = urlParameters;
                Uri uri = Uri.parse(urlParameters);
                mInitialHost = uri.getHost();
            }
        }
    }
}
