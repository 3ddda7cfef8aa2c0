/*
 * Runs a scoped coroutine whose final state recoverResult turns into a Result and hands back to
 * the waiting continuation. It reports itself as a stack frame linked to that continuation, so
 * debug traces chain through it.
 */
package app.coroutine.bridge

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.recoverResult

/**
 * Scoped coroutine that hands its result back to [continuation] when it completes.
 */
open class ContinuationCoroutine(
    context: CoroutineContext,
    @JvmField val continuation: Continuation<Any?>
) : AbstractCoroutine<Any?>(context, true, true), CoroutineStackFrame {
    final override val isScopedCoroutine: Boolean
        get() = true

    final override val callerFrame: CoroutineStackFrame?
        get() = continuation as? CoroutineStackFrame

    final override fun getStackTraceElement(): StackTraceElement? = null

    override fun afterCompletion(state: Any?) {
        // Resumes through the continuation's interceptor, so the caller continues on its own
        // dispatcher and can still observe cancellation.
        continuation.intercepted().resumeCancellableWith(recoverResult(state, continuation))
    }

    override fun afterResume(state: Any?) {
        // Resumes the caller directly on the current thread, without dispatching.
        continuation.resumeWith(recoverResult(state, continuation))
    }
}
