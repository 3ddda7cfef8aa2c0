// Part of the stand-in for the anchors start-up task library (com.effective.android.anchors):
// lets AnchorsManager start a task.
package com.effective.android.anchors.task;

public final class TaskStarter {

    private TaskStarter() {
    }

    public static void start(Task task) {
        task.start();
    }
}
