// Stand-in for the anchors start-up task library (com.effective.android.anchors), which no
// registry serves: starts a task (see Task).
package com.effective.android.anchors;

import com.effective.android.anchors.task.Task;
import com.effective.android.anchors.task.TaskStarter;

public class AnchorsManager {

    private static final AnchorsManager INSTANCE = new AnchorsManager();

    public static AnchorsManager getInstance() {
        return INSTANCE;
    }

    public void start(Task task) {
        TaskStarter.start(task);
    }
}
