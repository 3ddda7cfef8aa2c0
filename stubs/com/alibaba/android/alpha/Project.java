// Stand-in for the alpha start-up task library (com.alibaba.android.alpha), which no registry
// serves: a graph of tasks, built with Builder (add a task, then after() names the tasks it waits
// for). Running the project runs every task once, each after all the tasks it waits for, in the
// order they were added among those that are ready, on the calling thread: the app's tasks must
// be done before its start-up completes.
package com.alibaba.android.alpha;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Project extends Task {

    private final Map<Task, List<Task>> waitsFor;

    private Project(Map<Task, List<Task>> waitsFor) {
        super("Project", false);
        this.waitsFor = waitsFor;
    }

    @Override
    public void run() {
        List<Task> done = new ArrayList<>();
        while (done.size() < waitsFor.size()) {
            Task next = null;
            for (Map.Entry<Task, List<Task>> entry : waitsFor.entrySet()) {
                if (!done.contains(entry.getKey()) && done.containsAll(entry.getValue())) {
                    next = entry.getKey();
                    break;
                }
            }
            if (next == null) {
                throw new IllegalStateException("start-up tasks wait for each other or for a task not added");
            }
            next.run();
            done.add(next);
        }
    }

    public static class Builder {
        private final Map<Task, List<Task>> waitsFor = new LinkedHashMap<>();
        private Task current;

        public Builder add(Task task) {
            if (!waitsFor.containsKey(task)) {
                waitsFor.put(task, new ArrayList<Task>());
            }
            current = task;
            return this;
        }

        public Builder after(Task task) {
            waitsFor.get(current).add(task);
            return this;
        }

        public Project create() {
            return new Project(new LinkedHashMap<>(waitsFor));
        }
    }
}
