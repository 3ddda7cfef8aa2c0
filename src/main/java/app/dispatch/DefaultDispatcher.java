/*
 * Process-wide CPU dispatcher, a single instance configured from SchedulerConfig. A request for a
 * limited view with corePoolSize or more parallelism is answered with this dispatcher under the
 * given name; smaller requests go to the base class.
 */
package app.dispatch;

import bridge.ParallelismSupport;
import kotlinx.coroutines.h0_2;

public final class DefaultDispatcher
extends CpuDispatcherBase {

    public static final DefaultDispatcher instance = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerConfig.corePoolSize, SchedulerConfig.maxPoolSize, SchedulerConfig.idleWorkerKeepAliveNs, SchedulerConfig.schedulerName);
    }

    @Override
    public h0_2 W(int parallelism, String name) {
        ParallelismSupport.checkParallelism(parallelism);
        if (parallelism >= SchedulerConfig.corePoolSize) return ParallelismSupport.withName(this, name);
        return super.W(parallelism, name);
    }

    @Override
    public void close() {
        // Closing is refused because the one static instance is shared by all callers.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
