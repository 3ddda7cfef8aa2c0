/*
 * Coroutine dispatcher base that owns one TaskScheduler, built from the pool sizes, idle time and
 * name given to its constructor. Dispatch through U sends each block to that scheduler with both
 * flags false, while enqueue lets callers choose the two flags.
 */
package app.dispatch;

import context.ExecutionContext;
import kotlinx.coroutines.j1_2;

public abstract class CpuDispatcherBase
extends j1_2 {
    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleTimeNs;
    private final String schedulerName;
    /**
     * Built once in the constructor, after all four config fields are set, because createScheduler
     * reads them.
     */
    private TaskScheduler scheduler;

    public CpuDispatcherBase(int corePoolSize, int maxPoolSize, long idleTimeNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNs = idleTimeNs;
        this.schedulerName = schedulerName;
        this.scheduler = this.createScheduler();
    }

    private final TaskScheduler createScheduler() {
        return new TaskScheduler(this.corePoolSize, this.maxPoolSize, this.idleTimeNs, this.schedulerName);
    }

    @Override
    public void U(ExecutionContext context, Runnable block) {
        // Mask 6 leaves both flags at their defaults.
        TaskScheduler.dispatchWithDefaults(this.scheduler, block, false, false, 6, null);
    }

    public final void enqueue(Runnable block, boolean tailDispatch, boolean tailDispatch2) {
        this.scheduler.dispatch(block, tailDispatch, tailDispatch2);
    }
}
