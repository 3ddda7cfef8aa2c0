/*
 * Four singleton kinds under ValueKind, each printed by its simple class name.
 */
package model.descriptor

sealed class NameKind : ValueKind() {
    object ClassKind : NameKind()
    object ModuleKind : NameKind()
    object FileKind : NameKind()
    object PackageKind : NameKind()
}
