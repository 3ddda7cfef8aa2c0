package com.obvalia.account;

import android.util.Log;

import com.obvalia.network.HttpTask;

import app.util.Logger2;

/**
 * Logs failed account requests (where, which url, error code and message) and caught exceptions.
 */
public abstract class ErrorLogger {

    public static void log(String where, HttpTask task) {
        if (task == null || task.m_result == null) {
            Logger2.error(where);
            return;
        }
        Logger2.error(where + " url: " + task.url() + ", code: " + task.m_result._errorCode
                + ", msg: " + task.m_result.errMsg());
    }

    public static void logError(String where, HttpTask task) {
        log(where, task);
    }

    public static void log(Throwable e) {
        Logger2.error(Log.getStackTraceString(e));
    }
}
