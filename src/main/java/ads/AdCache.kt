/*
 * Groups AdData entries per ad unit id in sets that compare by identity; entries go in when a load
 * starts, and takeLast removes and returns a loaded one, chosen by set iteration order.
 */
package ads

class AdCache {

    private val cache = HashMap<String, HashSet<AdData>>()

    // 有已加载完成的广告，或缓存中已有两条及以上记录
    fun hasAvailable(unitId: String): Boolean {
        // Elvis binds tighter than ||, so this is true if any entry holds a loaded ad, or if two
        // entries exist even while both are pending; one pending entry gives false.
        return cache[unitId]?.any {
            it.rewarded != null || it.interstitial != null
        } ?: false || 2 <= (cache[unitId]?.size ?: 0)
    }

    fun peekFirst(unitId: String): AdData? {
        return cache[unitId]?.elementAtOrNull(0)
    }

    fun takeLast(unitId: String): AdData? {
        cache[unitId]?.let {
            val target = it.findLast {
                it.rewarded != null || it.interstitial != null
            }

            if (target != null) {
                it.remove(target)
            }

            return target
        }

        return null
    }

    fun put(unitId: String, data: AdData) {
        cache.getOrPut(unitId, {
            HashSet()
        }).add(data)
    }

    fun remove(unitId: String, data: AdData) {
        cache[unitId]?.remove(data)
    }

}
