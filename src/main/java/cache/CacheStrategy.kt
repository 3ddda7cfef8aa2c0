/*
 * Three cache strategies, with HASH_MAP as the default choice.
 */
package cache

enum class CacheStrategy {
    SPARSE_ARRAY,
    HASH_MAP,
    NO_CACHE;

    companion object {
        val DEFAULT = HASH_MAP
    }
}
