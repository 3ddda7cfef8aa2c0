// Stand-in for the alpha start-up task library (com.alibaba.android.alpha), which no registry
// serves: one named start-up task. Project runs it after the tasks it was put after.
package com.alibaba.android.alpha;

public abstract class Task {

    private final String name;

    /** The stand-in runs every task on the thread that starts the project, whatever isInUiThread says. */
    public Task(String name, boolean isInUiThread) {
        this.name = name;
    }

    public abstract void run();

    /** Whether the task has to be done before the application's start-up completes. */
    public boolean mustRunBeforeApplicationFinish() {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
