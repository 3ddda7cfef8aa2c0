package app.ids2

/**
 * An open-ended set of values keyed by [Key].
 *
 * By default, the value of any "extra" is `null`.
 */
public abstract class CreationExtras {

    /**
     * Insertion-ordered store shared with subclasses. Empty never fills it, so copying from Empty
     * adds nothing.
     */
    internal val map: MutableMap<Key<*>, Any?> = LinkedHashMap()

    public abstract operator fun <T : Any?> get(
        key: Key<T>
    ): T?

    /**
     * Key for callers to associate their extras.
     *
     * @param T the type of value that is associated with this Key.
     */
    public interface Key<T>

    /** An implementation of [CreationExtras] that carries no extra data. */
    public object Empty : CreationExtras() {
        // Every key reads as null.
        override fun <T : Any?> get(key: Key<T>): T? = null
    }
}
