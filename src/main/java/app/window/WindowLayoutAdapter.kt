/*
 * Adds listener-style registration on top of a WindowInfoTracker: addListener collects the
 * activity's window layout flow into the consumer on the given executor, and removeListener
 * cancels that collection; other tracker calls are delegated unchanged.
 */
package app.window

import android.app.Activity
import androidx.core.util.Consumer
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import app.flowadapter.FlowConsumerRegistry
import java.util.concurrent.Executor

class WindowLayoutAdapter private constructor(
    private val tracker: WindowInfoTracker,
    private val consumerRegistry: FlowConsumerRegistry,
) : WindowInfoTracker by tracker {

    /**
     * Each adapter gets its own registry.
     */
    constructor(tracker: WindowInfoTracker) : this(tracker, FlowConsumerRegistry())

    fun addListener(activity: Activity, executor: Executor, consumer: Consumer<WindowLayoutInfo>) {
        consumerRegistry.start(executor, consumer, tracker.windowLayoutInfo(activity))
    }

    fun removeListener(consumer: Consumer<*>) {
        consumerRegistry.stop(consumer)
    }
}
