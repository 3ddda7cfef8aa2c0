/*
 * SchedulerTask that wraps a Runnable, hands the submission time and blocking flag to the
 * superclass, and runs the block directly.
 */
package app.dispatch;

import kotlinx.coroutines.o0_2;

final class DispatchTask
extends SchedulerTask {
    public final Runnable block;

    public DispatchTask(Runnable runnable, long l, boolean bl) {
        super(l, bl);
        this.block = runnable;
    }

    @Override
    public void run() {
        this.block.run();
    }

    @Override
    public String toString() {
        return "Task[" + o0_2.a(this.block) + "@" + o0_2.b(this.block) + ", " + this.submissionTime + ", " + SchedulerConfig.modeName(this.blocking) + ']';
    }
}
