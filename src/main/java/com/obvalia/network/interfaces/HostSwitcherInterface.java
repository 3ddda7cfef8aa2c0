package com.obvalia.network.interfaces;

import android.content.Context;

import com.obvalia.network.BackupHostList;

import java.util.ArrayList;

/**
 * Chooses backup hosts and remembers which hosts failed.
 */
public interface HostSwitcherInterface {
    String findBackupHost(ArrayList<String> hosts);

    ArrayList<String> findBackupHosts(ArrayList<String> hosts);

    BackupHostList findBackupHostList(String host);

    Context getContext();

    int getTryCount();

    void markHostAvailable(String host, boolean succ);
}
