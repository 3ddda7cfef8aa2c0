/*
 * Public IO dispatcher and Executor singleton. Every dispatch, including execute, goes through a
 * static dispatcher derived from IoDispatcherBackend, whose U enqueues on DefaultDispatcher's
 * scheduler, so IO and default work share one scheduler. Limited views are requested from the
 * backend, not from this wrapper.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import bridge.SystemProps;
import context.EmptyExecutionContext;
import context.ExecutionContext;
import kotlinx.coroutines.h0_2;
import kotlinx.coroutines.j1_2;
import util.range.MathUtil;

public final class IoDispatcher
extends j1_2
implements Executor {

    public static final IoDispatcher instance = new IoDispatcher();
    // Parallelism comes from a system property and is at least 64 or the number of processors; masks 12 and 2 keep the remaining arguments at their defaults.
    private static final h0_2 dispatcher = h0_2.X(IoDispatcherBackend.instance, SystemProps.readIntProp("kotlinx.coroutines.io.parallelism", MathUtil.atLeast(64, SystemProps.availableProcessors()), 0, 0, 12, null), null, 2, null);

    private IoDispatcher() {}

    @Override
    public h0_2 W(int parallelism, String name) {
        return IoDispatcherBackend.instance.W(parallelism, name);
    }

    @Override
    public void U(ExecutionContext context, Runnable block) {
        dispatcher.U(context, block);
    }

    @Override
    public void close() {
        // Closing is refused, as it is for the default dispatcher.
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable command) {
        // Executor callers have no coroutine context, so the empty context is supplied.
        this.U(EmptyExecutionContext.INSTANCE, command);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
