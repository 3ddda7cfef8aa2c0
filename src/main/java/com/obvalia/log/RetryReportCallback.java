/*
 * Callback for a real-time SPM upload that keeps the record. Success does nothing; failure reports
 * a message and queues the record on Logger.sPool for storeAndReport, which puts it in the delay
 * store, or in the immediate store under test mode.
 */
package com.obvalia.log;

import java.util.List;
import java.util.Map;

class RetryReportCallback implements LogReporter.LogReportCallback {

    /**
     * log try to send
     */
    final LogRecord record;

    /**
     * upload strategy for the retried record
     */
    final int type;

    /**
     * backup logger for fetching store
     */
    final Logger logger;

    RetryReportCallback(Logger logger, LogRecord record, int type) {
        this.logger = logger;
        this.record = record;
        this.type = type;
    }

    private void retryLog(LogRecord record, int type) {
        Logger.uploadRecordFor(logger, record, type);
    }

    @Override
    public void onSuccess(List result, Map responseData) {

    }

    @Override
    public void onFailure(String reason) {
        SdkLog.reportMessage("report SPM RealTimeLogs error." + String.valueOf(record));
        Logger.sPool.execute(() -> this.retryLog(record, this.type));

    }
}
