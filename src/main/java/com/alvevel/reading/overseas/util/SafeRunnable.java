/*
 * Runs the wrapped task and reports any Exception it throws to the crash reporting library instead
 * of letting it propagate; Errors still propagate.
 */
package com.alvevel.reading.overseas.util;

import com.tencent.bugly.crashreport.CrashReport;

public class SafeRunnable implements Runnable {

    Runnable mRunnable;

    public SafeRunnable(Runnable runnable) {
        this.mRunnable = runnable;
    }

    @Override
    public void run() {
        try {
            this.mRunnable.run();
        } catch (Exception exception) {
            CrashReport.postCatchedException(exception);
        }
    }
}
