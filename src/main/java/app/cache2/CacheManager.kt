/*
 * Stores one JSON cache file per CacheDataType under the StoragePaths cache directory. loadCache
 * reads the text through readCache and parses it, and saveCache writes through writeCache. For
 * HOME only, an empty or missing file falls back to a bundled asset. Errors are printed and
 * swallowed, so a failed load gives null and a failed save changes nothing.
 */
package app.cache2

import app.util.AppContextHolder
import app.util.FileUtils
import app.util.StoragePaths
import com.alvevel.business.network.CacheDataType
import org.json.JSONObject
import java.io.File

/**
 * 缓存管理器（纯数据读写）
 *
 * 职责边界：
 * - 只负责缓存文件读写，不涉及任何业务逻辑
 * - 不判断是否需要获取数据
 * - 不决定是否请求网络
 */
object CacheManager {

    /**
     * 加载缓存数据
     * @param type 缓存类型
     * @return 缓存的 JSONObject，如果无缓存则为 null
     */
    fun loadCache(type: CacheDataType): JSONObject? {
        // Empty text and unparseable JSON both end as null, so a caller cannot tell a missing
        // cache from a corrupt one.
        return readCache(type)?.takeIf { it.isNotEmpty() }?.let {
            try {
                JSONObject(it)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 保存缓存数据
     * @param type 缓存类型
     * @param content 要缓存的 JSONObject
     */
    fun saveCache(type: CacheDataType, content: JSONObject) {
        writeCache(type, content)
    }

    // ==================== 内部方法 ====================

    private fun readCache(type: CacheDataType): String? {
        // Starting from "" means that an exception thrown before any read returns empty text,
        // which loadCache then turns into null.
        var result: String? = ""
        return try {
            val encoding = "utf-8"
            result = FileUtils.readFileText(File(getCachePath(type)), encoding)
            // The asset is consulted only when the file read returns null or empty text. If the
            // file read throws, control jumps to the catch and the asset is never tried.
            if (result == null || result.isEmpty()) {
                if (hasAssetFallback(type)) {
                    result = FileUtils.readAssetText(
                        AppContextHolder.getAppContext().applicationContext.assets,
                        getAssetName(type),
                        encoding
                    )
                }
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            // If the asset read throws, result still holds the null or empty file text, so
            // loadCache yields null.
            result
        }
    }

    private fun writeCache(type: CacheDataType, data: JSONObject) {
        val path = getCachePath(type)
        try {
            FileUtils.writeJsonObject(data, File(path), "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCachePath(type: CacheDataType): String {
        // The cache directory string is concatenated directly, so it must end with a separator.
        // The file name embeds type.toString(), so HOME with the default enum toString gives
        // Network_Cache_HOME.txt.
        return StoragePaths.getInstance().cacheDir + "Network_Cache_${type}.txt"
    }

    /**
     * 检查缓存类型是否需要 Asset 兜底
     */
    private fun hasAssetFallback(type: CacheDataType): Boolean = when (type) {
        // Only HOME has an asset fallback. getAssetName returns "" for other types, but readCache
        // calls it only after this check returns true.
        CacheDataType.HOME -> true
        else -> false
    }

    /**
     * 获取 Asset 文件名
     */
    private fun getAssetName(type: CacheDataType): String = when (type) {
        CacheDataType.HOME -> "home_cache.json"
        else -> ""
    }
}
