/*
 * Provides static trace hooks that callers bracket, by a string key, around timed work such as
 * cache loading.
 */
package com.alvevel.business.util;

import java.util.HashMap;

/**
 * 性能测试用的工具
 */
public abstract class PerfTrace {

    private static HashMap traceMap = new HashMap();

    public static long lastTraceTime = 0;

    public static void startTrace(String key) {
    }

    public static void endTrace(String key) {
    }
}
