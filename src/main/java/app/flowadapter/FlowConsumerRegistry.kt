/*
 * Ties each consumer to one coroutine that collects a flow on the consumer's executor and passes
 * each value to it; stop cancels that coroutine. Both methods share the job map under one lock.
 */
package app.flowadapter

import androidx.core.util.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class FlowConsumerRegistry {
    private val lock = ReentrantLock()
    private val jobs = mutableMapOf<Consumer<*>, Job>()

    fun <T> start(executor: Executor, consumer: Consumer<T>, flow: Flow<T>) {
        lock.withLock {
            // One collecting job per consumer; a second registration is ignored.
            if (consumer !in jobs) {
                val scope = CoroutineScope(executor.asCoroutineDispatcher())
                jobs[consumer] = scope.launch {
                    flow.collect(consumer::accept)
                }
            }
        }
    }

    fun stop(consumer: Consumer<*>) {
        lock.withLock {
            jobs[consumer]?.cancel()
            // Removing after cancel lets the same consumer be started again.
            jobs.remove(consumer)
        }
    }
}
