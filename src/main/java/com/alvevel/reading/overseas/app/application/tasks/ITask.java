package com.alvevel.reading.overseas.app.application.tasks;

/**
 * One start-up step. SafeAlphaTask wraps it for the start-up task graph (AppStartupManager).
 */
public interface ITask {

    void run();

    /**
     * True when the step touches views or main-thread-only state and must run on the UI thread.
     */
    boolean isRunOnUiThread();
}
