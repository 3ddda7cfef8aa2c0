/*
 * Base encoder in which every element write first calls shouldEncodeElementDefault with the
 * descriptor and index, and writes nothing when it returns false. Int, long and string elements
 * then go to encodeInt, encodeLong and encodeString, and serializable elements go to
 * encodeSerializableValue. Nullable values are framed by encodeNullableSerializableValue, which
 * mirrors how AbstractTaggedDecoder reads nullable elements back.
 */
package codec

import model.descriptor.SerialDescriptor

abstract class AbstractTaggedEncoder : Encoder, CompositeEncoder {
    override fun <T : Any> encodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeNullableSerializableValue(serializer, value)
        }
    }

    @Suppress("UNCHECKED_CAST")
    open fun <T> encodeNullableSerializableValue(
        serializer: SerializationStrategy<T>,
        value: T?
    ) {
        // A nullable descriptor passes null to the serializer itself. Otherwise null becomes
        // encodeNull, and any other value is preceded by encodeNotNullMark, the marker that
        // decodeNotNullMark checks on the decoding side.
        if (serializer.descriptor.isNullable) {
            encodeSerializableValue(serializer as SerializationStrategy<T?>, value)
            return
        }
        if (value == null) {
            encodeNull()
        } else {
            encodeNotNullMark()
            encodeSerializableValue(serializer, value)
        }
    }

    override fun <T> encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: SerializationStrategy<T>,
        value: T
    ) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeSerializableValue(serializer, value)
        }
    }

    final override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeInt(value)
        }
    }

    final override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeLong(value)
        }
    }

    final override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        if (shouldEncodeElementDefault(descriptor, index)) {
            encodeString(value)
        }
    }

    abstract override fun encodeLong(value: Long)

    abstract override fun <T> encodeSerializableValue(
        serializer: SerializationStrategy<T>,
        value: T
    )

    abstract override fun encodeInt(value: Int)

    abstract override fun encodeString(value: String)

    abstract fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean
}
