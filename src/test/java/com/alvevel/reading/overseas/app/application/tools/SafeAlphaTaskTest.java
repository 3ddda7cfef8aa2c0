package com.alvevel.reading.overseas.app.application.tools;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
import com.alvevel.business.util.ErrorReporter;
import com.alvevel.reading.overseas.app.application.tasks.ITask;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The start-up rule: a step that throws is reported and the steps after it still run.
 */
public class SafeAlphaTaskTest {
    private final List<String> runs = new ArrayList<>();

    private ITask step(final String name, final boolean fails) {
        return new ITask() {
            @Override
            public void run() {
                runs.add(name);
                if (fails) {
                    throw new IllegalStateException(name + " failed");
                }
            }

            @Override
            public boolean isRunOnUiThread() {
                return true;
            }
        };
    }

    @Test
    public void failingStepIsReportedAndTheNextStillRuns() {
        final List<String> reported = new ArrayList<>();
        ErrorReporter.INSTANCE.setReporter(new ErrorReporter.Reporter() {
            @Override
            public void report(Throwable e) {
                reported.add(e.getMessage());
            }

            @Override
            public void report(String s, Throwable e) {
                reported.add(e.getMessage());
            }
        });
        SafeAlphaTask first = new SafeAlphaTask("first", step("first", true));
        SafeAlphaTask second = new SafeAlphaTask("second", step("second", false));
        Project.Builder builder = new Project.Builder();
        builder.add(first);
        builder.add(second).after(first);
        AlphaManager.getInstance(null).addProject(builder.create());
        AlphaManager.getInstance(null).start();

        assertEquals("[first, second]", runs.toString());
        assertEquals("[first failed]", reported.toString());
    }
}
