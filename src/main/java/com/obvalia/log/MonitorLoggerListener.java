/*
 * HttpTask listener bound to a MonitorLogger; on each finished task, it reads the success flag
 * from the task's result.
 */
package com.obvalia.log;

import com.obvalia.network.HttpTask;

class MonitorLoggerListener implements com.obvalia.network.HttpTask.Listener {
    final MonitorLogger monitorLogger;

    MonitorLoggerListener(MonitorLogger monitorLogger) {
        this.monitorLogger = monitorLogger;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        final boolean isSuccess = task.m_result._succ;
    }
}
