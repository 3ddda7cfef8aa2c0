package app.enums

/**
 * The constants of one enum class as a read-only list, in declaration order.
 */
interface EnumEntries<E : Enum<E>> : List<E>
