/*
 * Delays handing a WorkSpec to a WorkScheduler until the spec's next run time, using a
 * RunnableScheduler for the timer. It keeps one pending runnable per work id. Scheduling an id
 * again cancels the earlier timer before starting a new one, and cancel stops and forgets the
 * timer.
 */
package app.work.delay;

import androidx.work.impl.model.WorkSpec;
import androidx.work.Logger;
import androidx.work.RunnableScheduler;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    static final String TAG;
    final WorkScheduler scheduler;
    private final RunnableScheduler runnableScheduler;
    /**
     * Maps each work id to its pending runnable. An entry is removed only by a later schedule or
     * by cancel, not when its runnable fires.
     */
    private final Map<String, Runnable> runnables;

    static {
        TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    }

    public DelayedWorkTracker(WorkScheduler workScheduler, RunnableScheduler scheduler) {
        this.scheduler = workScheduler;
        this.runnableScheduler = scheduler;
        this.runnables = new HashMap();
    }

    /**
     * Removing the old runnable first keeps one timer per id, so the same spec is never handed
     * over twice from stale timers.
     */
    public void schedule(final WorkSpec workSpec) {
        Runnable runnable = (Runnable) this.runnables.remove(workSpec.id);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().a(DelayedWorkTracker.TAG, String.format("Scheduling work %s", new Object[]{workSpec.id}));
                DelayedWorkTracker.this.scheduler.schedule(workSpec);
            }
        };
        this.runnables.put(workSpec.id, runnable);
        // The delay is the next run time minus now. A run time 5000 ms ahead gives 5000, and a run
        // time already past gives a negative delay.
        this.runnableScheduler.scheduleWithDelay(workSpec.calculateNextRunTime() - System.currentTimeMillis(), runnable);
    }

    /**
     * An id with no pending runnable is ignored.
     */
    public void cancel(String str) {
        Runnable runnable = (Runnable) this.runnables.remove(str);
        if (runnable != null) {
            this.runnableScheduler.cancel(runnable);
        }
    }
}
