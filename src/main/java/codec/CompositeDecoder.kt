package codec

import model.descriptor.SerialDescriptor

/**
 * Reads the elements of one structure. endStructure follows once they are read and restores the
 * decoder state that was active before.
 */
interface CompositeDecoder {

    /**
     * Signals the end of the currently decoded [descriptor] and returns to the previous state of the decoder.
     */
    fun endStructure(descriptor: SerialDescriptor)

    /**
     * Decodes a value of a nullable serializable element.
     *
     * @param descriptor descriptor of serializable object being decoded
     * @param index element index in [descriptor] being decoded
     * @param deserializer deserializer of the element
     * @param previousValue nullable value that was possibly read before.
     * Can be used to update the previous instance if it has mutable nature.
     */
    fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T?>,
        previousValue: T?
    ): T?

    /**
     * Decodes a value of serializable element. Element can be nullable if its [descriptor][SerialDescriptor]
     * is nullable.
     *
     * @param descriptor descriptor of serializable object being decoded
     * @param index element index in [descriptor] being decoded
     * @param deserializer deserializer of the element
     * @param previousValue nullable value that was possibly read before.
     * Can be used to update the previous instance if it has a mutable nature.
     */
    public fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T? = null
    ): T

    /**
     * Primitive element reads, where index identifies the element within descriptor.
     */
    fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int

    fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String

    fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long


    /**
     * Returns the index of the next element to be decoded.
     */
    fun decodeElementIndex(descriptor: SerialDescriptor): Int

    /**
     * Returns the size of the collection being decoded.
     *
     * By default, returns -1 (size unknown).
     */
    fun decodeCollectionSize(descriptor: SerialDescriptor): Int {
        // When the size is -1, callers must not preallocate or loop by this size. They take
        // elements from decodeElementIndex instead.
        return -1
    }

    /**
     * Returns whether elements are decoded in sequential index order; `false` by default.
     */
    public fun decodeSequentially(): Boolean {
        // With false, callers take element order from decodeElementIndex rather than assuming
        // indices 0, 1, 2 in turn.
        return false
    }
}
