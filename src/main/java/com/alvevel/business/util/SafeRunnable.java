/*
 * Wraps a Runnable so that any Exception it throws goes to ErrorReporter instead of propagating to
 * the caller. Errors that are not Exceptions are not caught.
 */
package com.alvevel.business.util;

/**
 * 安全执行runnable, 捕获并上报抛出的异常
 */
public class SafeRunnable implements Runnable {

    Runnable runnable;

    public SafeRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } catch (Exception e) {
            ErrorReporter.INSTANCE.report(e);
        }
    }
}
