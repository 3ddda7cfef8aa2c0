/*
 * Holds an ordered list of backup host names read from a JSON array, which callers can look up,
 * count or fetch. Each parse call replaces the whole list.
 */
package com.obvalia.network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupHostList {
    private ArrayList<String> mHosts = new ArrayList<String>();

    public boolean containsHost(String hostName) {
        return mHosts.contains(hostName);
    }

    public int getHostsCount() {
        return mHosts.size();
    }

    /**
     * Returns the internal list itself, so any change a caller makes to it also changes this
     * object.
     */
    public ArrayList<String> getHostsList() {
        return mHosts;
    }

    /**
     * 这里，我们其实是载入的是:body.domainlist 的下级列表
     */
    public void parse(JSONObject jsDomainBody) {
        JSONArray jsA = jsDomainBody.optJSONArray("domainlist");
        // The list is cleared before the null check, so a missing or empty array leaves no hosts
        // from an earlier parse.
        mHosts.clear();
        if (jsA == null || jsA.length() == 0) {
            return;
        }

        int size = jsA.length();
        for(int i = 0; i < size; i++) {
            String host = jsA.optString(i);
            // Empty entries are skipped, but duplicates are kept and counted.
            if (host != null && host.length() > 0) {
                mHosts.add(host);
            }
        }
    }

    /**
     * Same as the single-argument parse, except the caller supplies the array key.
     */
    public void parse(JSONObject jsDomainBody, String domain) {
        JSONArray jsA = jsDomainBody.optJSONArray(domain);
        mHosts.clear();
        if (jsA == null || jsA.length() == 0) {
            return;
        }

        int size = jsA.length();
        for(int i = 0; i < size; i++) {
            String host = jsA.optString(i);
            if (host != null && host.length() > 0) {
                mHosts.add(host);
            }
        }
    }

}
