package com.alvevel.reading.overseas.app.application.tools;

import com.alibaba.android.alpha.Task;
import com.alvevel.business.util.ErrorReporter;
import com.alvevel.reading.overseas.app.application.tasks.ITask;

/**
 * Runs an ITask and reports any Exception instead of letting it propagate out of startup.
 */
public class SafeAlphaTask extends Task {

    private ITask mITask = null;

    public SafeAlphaTask(String name, ITask iTask) {
        super(name, false);
        this.mITask = iTask;
    }

    @Override
    public void run() {
        try {
            safeRun();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.INSTANCE.report(e);
        }
    }

    protected void safeRun() {
        mITask.run();

    }

    @Override
    public boolean mustRunBeforeApplicationFinish() {
        // Marked as having to finish before application start completes.
        return true;
    }

}
