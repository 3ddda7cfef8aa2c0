/*
 * FutureTask that wraps a Callable with a fixed integer priority, ordered so that higher
 * priorities sort first.
 */
package com.obvalia.network;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class ComparableFutureTask extends FutureTask implements Comparable<ComparableFutureTask>  , Priority {
    private int mPriority = 0;

    public ComparableFutureTask(Callable callable, int priority) {
        super(callable);
        mPriority = priority;
    }


    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public int compareTo(ComparableFutureTask another) {
        // 优先级高的比较小。
        if (getPriority() < another.getPriority()) {
            return 1;
        } else if (getPriority() > another.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }

}
