/*
 * Keeps groups of interchangeable hosts fetched from the server and picks which host in a group to
 * try next. init stores the application context, then configure starts an asynchronous fetch of
 * the groups and adds a listener that fetches again on reconnect while no groups are loaded.
 * findBackupHostList finds the group that contains a host. markHostAvailable records a failure
 * time or clears it, and findBackupHost uses those records to prefer a host with no recorded
 * failure, else the one that failed longest ago. The singleton is created eagerly, but init must
 * run before getContext or any fetch.
 */
package com.obvalia.network;

import android.content.Context;

import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.network.interfaces.HostSwitcherInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostSwitcher implements HostSwitcherInterface {
    static final boolean DEBUG = false;
    private static HostSwitcher sInstance = new HostSwitcher();
    private Context mAppContext;
    /**
     * Volatile and replaced whole by updateConfigs from the HTTP callback, so a loop in
     * findBackupHostList sees either the old list or the new one, not a list being filled.
     */
    private volatile CopyOnWriteArrayList<BackupHostList> mBackupHostLists;
    /**
     * Hosts whose last reported request failed, keyed by host, each with the time of that failure;
     * a reported success removes the entry.
     */
    private HashMap<String, HostInfo> mUnavailableHostInfos;
    /**
     * Set to 3 by the constructor and only read through getTryCount.
     */
    private int mTryCount;
    private static String TAG = "HostSwitcher";

    private HostSwitcher() {
        mBackupHostLists = new CopyOnWriteArrayList<>();
        mTryCount = 3;
        mUnavailableHostInfos = new HashMap<>();
    }

    private void configure() {
        NetworkMonitor.registerNetworkChangeListener(new NetworkMonitor.OnNetworkChange() {
            @Override
            public void onNetworkChange(boolean connected, int networkType, int networkSubType) {
                // A fetch runs on reconnect only while no groups are loaded, so once a fetch has
                // filled the list, reconnects stop fetching.
                if (connected && mBackupHostLists != null && mBackupHostLists.size() == 0) {
                    updateConfigs();
                }
            }
        });
        // Fetch once right away; the listener only covers later reconnects.
        updateConfigs();
    }

    public static HostSwitcher instance() {
        return sInstance;
    }

    private void updateConfigs() {
        JSONObject object = new JSONObject();
        HttpEngine.getInstance().httpPostAsync("/appconfig/resource/reserve/domain/list", object, new HttpEngine.HttpRequest.Callback() {
            @Override
            public void onComplete(HttpEngine.Result result) {
                // Failed or empty responses are reported and leave the current lists unchanged.
                if (!result._succ || result._data == null) {
                    BoreeUtils.uploadInfoToBoree("HostSwitcher_updateConfigs", result);
                    return;
                }
                JSONObject data = result._data.optJSONObject("ent");
                if (data == null) {
                    return;
                }
                // The old lists are replaced only after a response with an "ent" object arrives, so
                // a failed request keeps the previous lists. A missing "items" array leaves the
                // lists empty, which makes the next reconnect fetch again.
                ArrayList<BackupHostList> lists = new ArrayList<>();
                JSONArray array = data.optJSONArray("items");
                int length = array == null ? 0 : array.length();
                for (int i = 0; i < length; ++i) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        BackupHostList list = new BackupHostList();
                        list.parse(item);
                        lists.add(list);
                    }
                }
                // Building the list locally and then assigning the volatile field publishes the
                // complete set in one step.
                mBackupHostLists = new CopyOnWriteArrayList<>(lists);
            }
        });
    }

    public BackupUrlList backupUrlList(String url) {
        return new BackupUrlListImpl(this, url);
    }

    @Override
    public String findBackupHost(ArrayList<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        String backupHost = null;
        long earliestUnavailableTime = 0;
        int count = hosts.size();
        for (int i = 0; i < count; ++i) {
            String host = hosts.get(i);
            if (host == null || host.length() == 0) {
                continue;
            }
            // Example: hosts [a, b, c] where only a has a failure record returns b at once. Empty
            // or null entries are skipped, so a list of only empty strings returns null.
            if (!mUnavailableHostInfos.containsKey(host)) {
                return host;
            }
            HostInfo info = mUnavailableHostInfos.get(host);
            // The first failed host is always taken, then only a strictly earlier failure replaces
            // it. Example: a failed at 100, b at 50, c at 200 gives b; on equal times the earlier
            // position wins.
            if (backupHost == null || earliestUnavailableTime > info.unavailableTime) {
                earliestUnavailableTime = info.unavailableTime;
                backupHost = host;
            }
        }
        return backupHost;
    }

    @Override
    public ArrayList<String> findBackupHosts(ArrayList<String> hosts) {
        return null;
    }

    @Override
    public BackupHostList findBackupHostList(String host) {
        if (host == null || host.length() == 0) {
            return null;
        }
        // Returns the first group, in server order, that contains the host; null if none does or
        // none are loaded yet.
        for (BackupHostList backupHostList : mBackupHostLists) {
            if (backupHostList != null && backupHostList.containsHost(host)) {
                return backupHostList;
            }
        }
        return null;
    }

    @Override
    public Context getContext() {
        // mAppContext is set only by init, so this needs init to have run first.
        return mAppContext.getApplicationContext();
    }

    @Override
    public int getTryCount() {
        return mTryCount;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to an Activity.
        mAppContext = context.getApplicationContext();
        configure();
    }

    @Override
    public void markHostAvailable(String host, boolean succ) {
        if (host == null || host.length() == 0) {
            return;
        }
        // A success drops the record; a failure overwrites it with the current time, so a host
        // that keeps failing moves behind hosts that failed earlier in findBackupHost.
        if (succ) {
            mUnavailableHostInfos.remove(host);
        } else {
            HostInfo info = new HostInfo();
            info.host = host;
            info.unavailableTime = System.currentTimeMillis();
            mUnavailableHostInfos.put(host, info);
        }
    }
}
