/*
 * Times a trace with the elapsed-realtime clock and sends it through UmengTransmit as a "trace"
 * event under the trace name. finish adds the cost and trace_-prefixed copies of type, page, state
 * and cost to the caller's map before sending that map.
 */
package tracking;

import android.os.SystemClock;
import android.text.TextUtils;

import com.obvalia.data.UmengTransmit;

import java.util.Map;

public class UmengTrace implements Tracer {
    private String name;
    private long startTime;

    @Override
    public Tracer start(String traceName) {
        name = traceName;
        startTime = SystemClock.elapsedRealtime();
        return this;
    }

    @Override
    public void finish(Map map) {
        String value;
        long currentTimestamp = SystemClock.elapsedRealtime();
        // startTime becomes the elapsed time, so finish needs a prior start and cannot be
        // repeated. For example, start at 1000 and finish at 1250 gives a cost of "250".
        startTime = currentTimestamp - startTime;
        // The caller's map is changed in place, so it must be non-null and writable, and the
        // caller sees the added keys.
        map.put("cost", String.valueOf(startTime));
        if (map.containsKey("type")) {
            value = (String) map.get("type");
            // Values must be strings. A missing or empty value gets no trace_ copy.
            if (value != null && !TextUtils.isEmpty(value)) {
                map.put("trace_type", value);
            }
        }
        if (map.containsKey("page")) {
            value = (String) map.get("page");
            if (value != null && !TextUtils.isEmpty(value)) {
                map.put("trace_page", value);
            }
        }
        if (map.containsKey("state")) {
            value = (String) map.get("state");
            if (value != null && !TextUtils.isEmpty(value)) {
                map.put("trace_state", value);
            }
        }
        // cost was put into the map just above, so trace_cost is always written.
        if (map.containsKey("cost")) {
            value = (String) map.get("cost");
            if (value != null && !TextUtils.isEmpty(value)) {
                map.put("trace_cost", value);
            }
        }
        UmengTransmit.onEvent("trace", name, map);
    }
}
