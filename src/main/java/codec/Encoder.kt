/*
 * Write interface for primitives, null and nested values. beginStructure returns the
 * CompositeEncoder used for an object's elements, and beginCollection by default ignores
 * collectionSize and delegates to beginStructure.
 */
package codec

import model.descriptor.SerialDescriptor

interface Encoder {
    fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

    fun encodeNull()

    fun encodeBoolean(value: Boolean)

    fun encodeDouble(value: Double)

    fun encodeInt(value: Int)

    fun encodeLong(value: Long)

    fun encodeString(value: String)

    fun <T> encodeSerializableValue(
        serializer: SerializationStrategy<T>,
        value: T
    )

    /**
     * Encodes optional value indicator.
     */
    fun encodeNotNullMark() {}

    fun beginCollection(
        descriptor: SerialDescriptor,
        collectionSize: Int
    ): CompositeEncoder {
        return beginStructure(descriptor)
    }
}
