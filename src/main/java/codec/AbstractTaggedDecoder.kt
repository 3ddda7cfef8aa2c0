/*
 * Base decoder that turns element-level reads into tag-level reads. The int, string and long
 * element calls ignore descriptor and index and forward to the abstract decodeTagged methods.
 * Serializable elements go through decodeSerializableValueInternal, an open hook whose default
 * drops previousValue and calls decodeSerializableValue.
 */
package codec

import model.descriptor.SerialDescriptor

abstract class AbstractTaggedDecoder : Decoder, CompositeDecoder {
    abstract override fun decodeTaggedInt(): Int

    abstract override fun decodeTaggedString(): String

    abstract override fun decodeTaggedLong(): Long

    abstract override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T

    final override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int {
        return decodeTaggedInt()
    }

    final override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String {
        return decodeTaggedString()
    }

    final override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long {
        return decodeTaggedLong()
    }

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T {
        return decodeSerializableValueInternal(deserializer, previousValue)
    }

    open fun <T> decodeSerializableValueInternal(deserializer: DeserializationStrategy<T>, previousValue: T?): T {
        return decodeSerializableValue(deserializer)
    }

    final override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T? {
        // A nullable descriptor means the deserializer reads null itself, so no marker is consumed
        // here; otherwise decodeNotNullMark chooses between decoding the value and decodeNull.
        return if (deserializer.descriptor.isNullable || decodeNotNullMark()) {
            decodeSerializableValueInternal(deserializer, previousValue)
        } else {
            decodeNull()
        }
    }
}
