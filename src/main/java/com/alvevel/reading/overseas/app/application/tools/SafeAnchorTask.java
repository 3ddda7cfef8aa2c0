package com.alvevel.reading.overseas.app.application.tools;

import com.alvevel.business.util.ErrorReporter;
import com.effective.android.anchors.task.Task;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses put their work in safeRun. An Exception is reported, not rethrown, but Errors still
 * propagate.
 */
public abstract class SafeAnchorTask extends Task {
    public SafeAnchorTask(@NotNull String name) {
        super(name);
    }

    public SafeAnchorTask(@NotNull String name, boolean async) {
        super(name, async);
    }

    @Override
    protected void run(@NotNull String srcName) {
        try {
            safeRun(srcName);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.INSTANCE.report(e);
        }
    }

    protected abstract void safeRun(@NotNull String srcName);



}
