/*
 * Iterates over a descriptor's element descriptors in index order, once each.
 */
package model.descriptor

class ChildIterator(private val descriptor: SerialDescriptor) : Iterator<SerialDescriptor> {
    private var remaining = descriptor.elementsCount


    override fun hasNext(): Boolean {
        return remaining > 0
    }

    override fun next(): SerialDescriptor {
        // The index is the count minus remaining, read before the decrement: with 3 elements it
        // yields 0, 1, 2.
        return descriptor.getElementDescriptor(descriptor.elementsCount - remaining--)
    }
}
