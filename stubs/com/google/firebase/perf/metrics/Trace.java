// Stand-in for Firebase Performance Monitoring, which no registry serves: a named trace with
// counters and attributes, timed from start() to stop(). On stop it is written to the log.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {

    private static final String TAG = "FirebasePerformance";

    private final String name;
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private final Map<String, String> attributes = new HashMap<>();
    private long startTime = -1;
    private long stopTime = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startTime < 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startTime < 0 || stopTime >= 0) {
            return;
        }
        stopTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "trace " + name + " " + (stopTime - startTime) + " ms, metrics " + metrics
                + ", attributes " + attributes);
    }

    public void incrementMetric(String metricName, long incrementBy) {
        Long value = metrics.get(metricName);
        metrics.put(metricName, (value == null ? 0 : value) + incrementBy);
    }

    public long getLongMetric(String metricName) {
        Long value = metrics.get(metricName);
        return value == null ? 0 : value;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }
}
