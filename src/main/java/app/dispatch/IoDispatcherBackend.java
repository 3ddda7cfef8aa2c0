/*
 * Dispatcher behind Dispatchers.IO that enqueues every block on DefaultDispatcher's scheduler with
 * the first flag true and the second false.
 */
package app.dispatch;

import bridge.ParallelismSupport;
import context.ExecutionContext;
import kotlinx.coroutines.h0_2;

final class IoDispatcherBackend
extends h0_2 {

    public static final IoDispatcherBackend instance = new IoDispatcherBackend();

    private IoDispatcherBackend() {}

    @Override
    public h0_2 W(int parallelism, String name) {
        ParallelismSupport.checkParallelism(parallelism);
        // Unlike DefaultDispatcher, the cutoff is maxPoolSize, so a request for that many or more
        // returns this backend under the given name.
        if (parallelism >= SchedulerConfig.maxPoolSize) return ParallelismSupport.withName(this, name);
        return super.W(parallelism, name);
    }

    @Override
    public void U(ExecutionContext context, Runnable block) {
        DefaultDispatcher.instance.enqueue(block, true, false);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
