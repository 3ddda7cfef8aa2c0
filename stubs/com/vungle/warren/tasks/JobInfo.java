// Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: a scheduled job's
// description, of which the callers read the priority.
package com.vungle.warren.tasks;

public class JobInfo {

    private final int priority;

    public JobInfo(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
