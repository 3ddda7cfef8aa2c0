package app.ids2

/**
 * Direct subclass of [CreationExtras] that allows to change extras after initialization.
 *
 * @param initialExtras the extras copied into this instance on creation
 */
public class MutableCreationExtras(
    initialExtras: CreationExtras = Empty
) : CreationExtras() {

    init {
        // Entries are copied once here, so later changes to initialExtras are not seen.
        map.putAll(initialExtras.map)
    }

    override fun <T : Any?> get(key: Key<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return map[key] as T?
    }

    /**
     * Associate the given key with the given value.
     *
     * @param key the key with which the value is to be associated.
     * @param t the value to be associated with the key.
     */
    public operator fun <T : Any?> set(key: Key<T>, t: T?) {
        // Storing null keeps the key present, yet get returns null just as it does for a missing
        // key.
        map[key] = t
    }
}
