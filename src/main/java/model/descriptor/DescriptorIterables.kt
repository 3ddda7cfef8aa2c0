/*
 * Makes a descriptor usable in for loops; each iterator() call starts a fresh ChildIterator, so
 * the iteration can be repeated.
 */
package model.descriptor

fun SerialDescriptor.asIterable(): Iterable<SerialDescriptor> {
    return object : Iterable<SerialDescriptor> {
        override operator fun iterator(): Iterator<SerialDescriptor> {
            return ChildIterator(this@asIterable)
        }
    }
}
