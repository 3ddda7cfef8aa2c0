/*
 * Each kind prints as its simple class name, and hashCode is derived from that string.
 */
package model.descriptor

sealed class ValueKind {
    object PrimitiveKind : ValueKind()
    object ObjectKind : ValueKind()

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        return this::class.simpleName!!
    }
}
