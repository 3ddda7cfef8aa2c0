/*
 * Suspends a coroutine until a Play services Task finishes, turning the task's outcome into a
 * return value, a thrown exception or a coroutine cancellation.
 */
package tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Passes no token source, so cancelling the caller stops the wait but does not cancel the
 * underlying Task.
 */
suspend fun <T> Task<T>.awaitTask(): T = awaitTaskWithCancellation(null)
private suspend fun <T> Task<T>.awaitTaskWithCancellation(
    source: CancellationTokenSource?
): T {
    // Fast path: an already finished task is resolved without registering a listener. Its
    // exception takes precedence over the cancelled flag.
    if (isComplete) {
        exception?.let { throw it }

        if (isCanceled) {
            throw CancellationException("Task $this was cancelled normally.")
        } else {
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(ListenerExecutor) { t ->
            val e = t.exception
            if (e != null) {
                cont.resumeWithException(e)
            } else {
                if (t.isCanceled) {
                    // A cancelled task cancels the continuation, which surfaces as a
                    // CancellationException in the caller.
                    cont.cancel()
                } else {
                    @Suppress("UNCHECKED_CAST")
                    cont.resume(t.result as T)
                }
            }
        }

        if (source != null) {
            cont.invokeOnCancellation {
                source.cancel()
            }
        }
    }
}
