/*
 * Keeps a most-recent-first list of reading records for the signed-in account, held in one static
 * RecentReadingStorage that is replaced whenever the user id changes. Every public method goes
 * through loadRecentReadingList, which fetches the storage via getStorage, so it always works on
 * the current account's list. addRecentReading moves or inserts a record at the head, keeps 20 at
 * most and writes the file. The lookups scan for a matching bookId and fall back to a new record
 * or 0.
 */
package com.obvalia.daltenix.main.section;

import app.ui.base.AppInstance;

import com.obvalia.daltenix.main.model.RecentReadingInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentReadingCache {
    private static long accountId = 0;
    private static RecentReadingStorage storage = null;

    /**
     * Stamps the record with the current time, drops any older entry with the same bookId and puts
     * the new one first. The list is the storage's own object, so these edits are what saveToFile
     * writes.
     */
    public static void addRecentReading(RecentReadingInfo recentReadingInfo) {
        if (recentReadingInfo == null) {
            return;
        }

        LinkedList<RecentReadingInfo> list = loadRecentReadingList(false);
        RecentReadingInfo existedInfo = null;
        for (RecentReadingInfo info : list) {
            if (info.bookId == recentReadingInfo.bookId) {
                existedInfo = info;
                break;
            }
        }
        recentReadingInfo.timeSpan = System.currentTimeMillis();
        list.remove(existedInfo);
        list.add(0, recentReadingInfo);
        // With 21 entries after the insert, one is dropped from the tail, leaving the 20 most
        // recent.
        while (20 < list.size()) {
            list.removeLast();
        }

        // Uses the static field, which the loadRecentReadingList call above has just pointed at
        // the current account's storage.
        storage.saveToFile();
    }

    public static RecentReadingInfo getRecentReading(long bookId) {
        LinkedList<RecentReadingInfo> list = loadRecentReadingList(false);
        RecentReadingInfo result = null;
        for (RecentReadingInfo info : list) {
            if (info.bookId == bookId) {
                result = info;
                break;
            }
        }
        // An unknown book gets a fresh record that is not added to the list.
        if (result == null) {
            result = new RecentReadingInfo(bookId);
        }

        return result;
    }

    /**
     * With removeDuplicated true, entries whose bookId is 0 are removed from the stored list
     * itself, not from a copy, but the file is not rewritten here.
     */
    public static LinkedList<RecentReadingInfo> loadRecentReadingList(boolean removeDuplicated) {
        // This local hides the static field; getStorage still updates that field.
        RecentReadingStorage storage = RecentReadingCache.getStorage();
        if (removeDuplicated) {
            // drop entries that carry no book id
            List<RecentReadingInfo> list = storage.getList();
            List<RecentReadingInfo> removeList = new ArrayList<>();
            for (RecentReadingInfo info : list) {
                if (info.bookId == 0) {
                    removeList.add(info);
                }
            }
            if (!removeList.isEmpty()) {
                list.removeAll(removeList);
            }
        }
        return storage.getList();
    }

    public static List<RecentReadingInfo> getRecentReadingList() {
        return loadRecentReadingList(true);
    }

    /**
     * Returns 0 when the book is not in the list, the same as a stored count of 0.
     */
    public static int getListenerNum(long bookId) {
        LinkedList<RecentReadingInfo> list = loadRecentReadingList(false);
        int num = 0;
        for (RecentReadingInfo info : list) {
            if (info.bookId == bookId) {
                num = info.listenerNum;
                break;
            }
        }

        return num;
    }

    /**
     * Returns 0 when the book is not in the list.
     */
    public static int getRecordNum(long bookId) {
        LinkedList<RecentReadingInfo> list = loadRecentReadingList(false);
        int num = 0;
        for (RecentReadingInfo info : list) {
            if (info.bookId == bookId) {
                num = info.recordNum;
                break;
            }
        }

        return num;
    }

    /**
     * Same id as the cached one: reuses the storage, creating it on first use. Different id: saves
     * the old account's list to its own file and loads the new account's file. Starting from 0
     * with user 7, storage is null, so nothing is saved before loading 7's file.
     */
    private static RecentReadingStorage getStorage() {
        long accountId = AppInstance.getInstance().getAccount().getUserId();
        if (RecentReadingCache.accountId == accountId) {
            if (storage == null) {
                storage = new RecentReadingStorage(accountId);
            }
            return storage;
        } else {
            if (storage != null) {
                storage.saveToFile();
            }
            RecentReadingCache.accountId = accountId;
            storage = new RecentReadingStorage(accountId);
            return storage;
        }
    }
}
