/*
 * Keeps the current account's recently read books in a memory list, newest first and at most 20,
 * backed by a JSON cache file for each account. Loads run on a worker thread and deliver results
 * on the main thread. Each public call first drops the memory list if the account changed. Adding
 * a book replaces its existing entry at the front and saves a copy in the background.
 */
package com.obvalia.daltenix.main.controller

import app.util.FileUtils
import app.util.StoragePaths
import com.alvevel.business.app.AppHolder
import com.alvevel.business.util.JsonConvertUtils
import com.alvevel.business.util.ThreadHelper
import com.obvalia.daltenix.main.model.RecentReadingInfo
import java.io.File
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONException

object RecentReadingManager {

    /**
     * Taken from the current account when the object is first used, then compared in
     * checkUserIfNeedClearCache to notice an account switch.
     */
    private var recentList: LinkedList<RecentReadingInfo>? = null
    private var accountId: Long = AppHolder.getInstance().account.userId

    fun addRecent(recent: RecentReadingInfo?, result: ((Boolean) -> Unit)?) {
        recent ?: return

        checkUserIfNeedClearCache()

        // The lookup loads the list from disk first if needed, so recentList is normally set by
        // the callback; the found entry, or an empty one, is what gets replaced.
        getRecentByBookId(recent.bookId, {
            pushRecentToList(recent, it)
            result?.invoke(true)
        })
    }

    fun getRecentList(result: (List<RecentReadingInfo>) -> Unit) {
        checkUserIfNeedClearCache()

        recentList?.also {
            result(it)
            return
        }

        ThreadHelper.runOnNormalThread {
            loadFromFile(getRecentListCacheFileName(accountId)).also {
                ThreadHelper.runOnMainThread {
                    // A load started earlier may already have filled recentList; that list wins,
                    // so all callers share one instance.
                    if (recentList == null) recentList = it
                    result(recentList ?: it)
                }
            }
        }
    }

    fun getRecentByBookId(bookId: Long, result: (RecentReadingInfo) -> Unit) {
        checkUserIfNeedClearCache()

        recentList?.also {
            result(getRecentById(bookId))
            return
        }

        loadFromDisk {
            result(getRecentById(bookId))
        }
    }

    private fun pushRecentToList(recent: RecentReadingInfo, target: RecentReadingInfo) {
        // Nothing is added or saved while no list is loaded.
        val list = recentList ?: return

        val fileName = getRecentListCacheFileName(accountId)

        list.remove(target)
        list.addFirst(recent)

        // With 21 entries after adding, the loop drops the oldest one, leaving 20.
        while (20 < list.size) {
            list.removeLast()
        }

        // The copy is written on a worker thread, so later changes to the live list cannot alter
        // what is saved.
        val snapshot = LinkedList(list)
        ThreadHelper.runOnNormalThread {
            saveToFile(fileName, snapshot)
        }
    }

    private fun getRecentListCacheFileName(id: Long): String {
        return "${StoragePaths.getInstance().cacheDir}Recent_Reading_$id.bat"
    }

    private fun loadFromFile(filePath: String): LinkedList<RecentReadingInfo> {
        val jsonString = FileUtils.readFileText(File(filePath), "utf-8")
        val target = LinkedList<RecentReadingInfo>()
        try {
            // Entries with bookId 0 are dropped; if parsing throws, the entries added so far are
            // returned.
            JsonConvertUtils.fromJsonToList(jsonString, RecentReadingInfo::class.java)
                    .filter { it.bookId != 0L }
                    .forEach {
                        target.add(it)
                    }

            return target
        } catch (e: Exception) {
            e.printStackTrace()
            return target
        }
    }

    private fun saveToFile(filePath: String, list: LinkedList<RecentReadingInfo>) {
        try {
            val json = JSONArray(JsonConvertUtils.toJson(list))
            FileUtils.writeJsonArray(json, File(filePath), "utf-8")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun checkUserIfNeedClearCache() {
        if (accountId != AppHolder.getInstance().account.userId) {
            accountId = AppHolder.getInstance().account.userId
            recentList = null
        }
    }

    private fun getRecentById(id: Long): RecentReadingInfo {
        recentList?.also {
            for (read in it) {
                if (read.bookId == id) {
                    return read
                }
            }
        }

        // When no entry matches, a new RecentReadingInfo is returned instead of null.
        return RecentReadingInfo()
    }

    private fun loadFromDisk(result: (List<RecentReadingInfo>) -> Unit) {
        //在另一个线程中读取文件，防止卡死UI线程
        ThreadHelper.runOnNormalThread {
            val list = loadFromFile(getRecentListCacheFileName(accountId))
            ThreadHelper.runOnMainThread {
                if (recentList == null) recentList = list
                result(recentList ?: list)
            }
        }
    }
}
