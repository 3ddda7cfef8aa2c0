package prefs

import android.content.SharedPreferences

/**
 * 读取 sharedPreferences 中的数据，仅保留 [keys] 中的键（[keys] 为 null 时保留全部）
 */
class PrefsFilter(private val prefs: SharedPreferences, private val keys: Set<String>?) {
    /**
     * 仅获取匹配的键值对，Set 类型的值转为 List
     */
    fun filteredEntries(): Map<String, *> {
        val map: Map<String, *> = prefs.all.filter {
            // With keys null this is null != false, which is true, so every entry is kept.
            keys?.contains(it.key) != false
        }
        return map.mapValues {
            when (val value = it.value) {
                is Set<*> -> value.toList()
                else -> value
            }
        }
    }
}
