package com.obvalia.network;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Upload host choice: at start-up it hands HttpEngine the hosts that uploads may go to, the
 * reserve list that HostSwitcher holds for the upload host (empty until HostSwitcher has fetched
 * its lists, in which case HttpEngine keeps the hosts it has).
 */
public class UploadSwitcher {

    private static final UploadSwitcher sInstance = new UploadSwitcher();

    public static UploadSwitcher instance() {
        return sInstance;
    }

    public void init(Context context) {
        HttpEngine engine = HttpEngine.getHttpEngine(context.getApplicationContext());
        String uploadHost = Uri.parse(engine.absoluteUrl(HttpEngine.mUploadPath[0])).getHost();
        BackupHostList hosts = HostSwitcher.instance().findBackupHostList(uploadHost);
        if (hosts != null) {
            engine.setUploadHost(new ArrayList<>(hosts.getHostsList()));
        }
    }
}
