/*
 * findClassId follows DescriptorWrapper to its original recursively and gives null for other
 * descriptors; findDescriptor returns the matching RPC call's descriptor, or null when any step
 * finds nothing.
 */
package model.descriptor

import app.bookmain.contextual.ContextualBase
import model.internal.DescriptorWrapper
import model.reflect.ClassId

fun SerialDescriptor.findClassId(): ClassId? = when (this) {
    is DescriptorWrapper -> original.findClassId()
    else -> null
}

fun ContextualBase.findDescriptor(descriptor: SerialDescriptor): SerialDescriptor? = descriptor.findClassId()?.let { findRpcCall(it) }?.descriptor
