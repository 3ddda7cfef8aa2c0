/*
 * Caches one recent-reading store for the current account and swaps it when the account's user id
 * changes. Before the swap, the old store's readings are written to its file.
 */
package com.obvalia.daltenix.main.controller;

import com.alvevel.business.app.AppHolder;
import com.obvalia.daltenix.main.model.RecentReadingInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class RecentReadingCache {

    /**
     * Starts at 0, so the first call for user id 0 takes the same-account branch and creates the
     * store lazily.
     */
    private static long cachedAccountId;

    private static RecentReadingStore store;

    public static List getRecentReadings() {
        return getRecentReadings(true);
    }

    /**
     * With `remove0` set, entries whose `bookId` is 0 are removed from the store's own list rather
     * than a copy. They are therefore gone for later callers and for the next save too.
     */
    public static LinkedList getRecentReadings(boolean remove0) {
        RecentReadingStore store = getStore();

        if (remove0) {
            List<RecentReadingInfo> readings = store.getReadings();
            List<RecentReadingInfo> info0s = new ArrayList<>();
            for (RecentReadingInfo info : readings) {
                if (info.bookId == 0) {
                    info0s.add(info);
                }
            }
            if (!info0s.isEmpty()) {
                readings.removeAll(info0s);
            }
        }
        return store.getReadings();
    }

    private static RecentReadingStore getStore() {
        long newAccountId = AppHolder.getInstance().getAccount().getUserId();
        // Same account: reuse the store, creating it on first use.
        if (cachedAccountId == newAccountId) {
            if (null == store) {
                store = new RecentReadingStore(newAccountId);
            }
            return store;
        } else {
            // 切换账号时先保存旧账号的记录
            if (store != null) {
                store.saveToFile();
            }
            cachedAccountId = newAccountId;
            store = new RecentReadingStore(newAccountId);
            return store;
        }
    }
}
