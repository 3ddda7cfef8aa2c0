/*
 * Hands install's context and an anonymous b_2 subclass to a_2.h, so the four overridden methods
 * report to one CrashReportListener. Each override forwards its throwable under a fixed tag string
 * and does nothing when the listener is null.
 */
package com.alvevel.overseas;

import android.content.Context;
import android.os.Process;

public abstract class CrashReporter {
    public interface CrashReportListener {
        void report(String tag, Throwable throwable);
    }

    public static void install(Context context, CrashReportListener listener) {
        com.wanjian.cockroach.a_2.h(context, new com.wanjian.cockroach.b_2() {
            @Override
            protected void d(Throwable throwable) {
                if (listener != null) {
                    listener.report("Cockroach BandageException", throwable);
                }
            }

            @Override
            protected void e(Throwable throwable) {
                if (listener != null) {
                    listener.report("Cockroach onEnterSafeMode", throwable);
                }
            }

            @Override
            protected void f(Throwable throwable) {
                if (listener != null) {
                    listener.report("Cockroach MayBeBlackScreen", throwable);
                }

                // Runs after the report, so the listener sees the throwable first, and it runs
                // even when no listener was given.
                Process.killProcess(Process.myPid());
            }

            @Override
            protected void g(Thread thread, Throwable throwable) {
                if (listener != null) {
                    listener.report("Cockroach UncaughtException", throwable);
                }
            }
        });
    }
}
