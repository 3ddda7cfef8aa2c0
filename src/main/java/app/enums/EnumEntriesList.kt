/*
 * Read-only List view over an array of enum constants. Membership and index lookups use ordinals,
 * so they take constant time. When serialized, the list is replaced by EnumEntriesSerialized.
 */
package app.enums

import java.io.Serializable

/**
 * EnumEntries 的实现类
 */
internal class EnumEntriesList<E : Enum<E>>(
    private val entries: Array<E>
) : AbstractList<E>(), EnumEntries<E>, Serializable {

    override val size: Int
        get() = entries.size

    override fun get(index: Int): E {
        // 边界检查（如果索引无效则抛异常）
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun contains(element: E): Boolean {
        // Relies on the array being in ordinal order, so the element stored at its own ordinal is
        // the element itself. getOrNull returns null for an ordinal past the end of a shorter
        // array.
        return entries.getOrNull(element.ordinal) == element
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) == element) ordinal else -1
    }

    override fun lastIndexOf(element: E): Int {
        // Enum constants are distinct, so the first and last index of an element are the same.
        return indexOf(element)
    }

    /**
     * 处理序列化的方法
     */
    private fun writeReplace(): Any {
        // Java serialization writes this proxy instead of the list and its array.
        return EnumEntriesSerialized(entries)
    }
}
