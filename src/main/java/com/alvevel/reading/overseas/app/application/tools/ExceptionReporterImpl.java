package com.alvevel.reading.overseas.app.application.tools;

import android.text.TextUtils;

import com.alvevel.business.util.ErrorReporter;
import com.tencent.bugly.crashreport.CrashReport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExceptionReporterImpl implements ErrorReporter.Reporter {

    @Override
    public void report(@NotNull Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public void report(@Nullable String threadName, @NotNull Throwable throwable) {
        // A null or empty thread name falls back to a plain caught-exception report.
        if (TextUtils.isEmpty(threadName)) {
            report(throwable);
            return;
        }
        // Stack frames are joined one per line. An empty stack gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        StackTraceElement[] elements = throwable.getStackTrace();
        if (null != elements && elements.length > 0) {

            for (StackTraceElement element : elements) {
                stringBuilder.append(element);
                stringBuilder.append("\n");
            }
        }
        CrashReport.postException(
                8,
                threadName,
                throwable.getMessage(),
                stringBuilder.toString(),
                null);
    }

}
