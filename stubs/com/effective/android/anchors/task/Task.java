// Stand-in for the anchors start-up task library (com.effective.android.anchors), which no
// registry serves: one named start-up task, run by AnchorsManager.start(); an async task runs on
// its own thread, any other on the thread that starts it.
package com.effective.android.anchors.task;

public abstract class Task {

    private final String id;
    private final boolean asyncTask;

    public Task(String id) {
        this(id, false);
    }

    public Task(String id, boolean isAsyncTask) {
        this.id = id;
        this.asyncTask = isAsyncTask;
    }

    protected abstract void run(String name);

    void start() {
        if (asyncTask) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Task.this.run(id);
                }
            }, id).start();
        } else {
            run(id);
        }
    }
}
