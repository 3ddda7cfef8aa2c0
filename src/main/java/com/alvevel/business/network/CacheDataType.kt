/*
 * Lists the keys that tell which screen's data a cache entry belongs to.
 */
package com.alvevel.business.network

enum class CacheDataType {
    /**
     * 缓存数据（旧版首页）
     */
    HOME,
    /**
     * 缓存数据（新版首页）
     */
    HOME_V2,
    /**
     * 缓存数据（绘本馆）
     */
    LIBRARY_BANNER,
    /**
     * 缓存数据（首页）
     */
    HOME_PAGE,
}
