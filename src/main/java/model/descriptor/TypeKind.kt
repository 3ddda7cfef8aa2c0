/*
 * Five singleton TypeKind subtypes of ValueKind, each printed as its simple class name.
 */
package model.descriptor

sealed class TypeKind : ValueKind() {
    object NullKind : TypeKind()
    object AnyKind : TypeKind()
    object NothingKind : TypeKind()
    object ErrorKind : TypeKind()
    object UnknownKind : TypeKind()
}
