/*
 * Records one Firebase Performance trace per start and finish. start creates and starts a trace
 * under the given name. finish turns numeric strings in the map into trace metrics and copies
 * state, page and type into attributes. It then stops the trace and clears it. Calling start again
 * before finish replaces the held trace.
 */
package tracking;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.Map;

/**
 * Wraps one Firebase Performance trace per start/finish pair.
 */
public class FirebaseTrace implements Tracer {
    /**
     * Null before the first start and after each finish, which is how finish tells that there is
     * nothing to stop.
     */
    Trace trace;

    @Override
    public Tracer start(String name) {
        trace = FirebasePerformance.getInstance().newTrace(name);
        trace.start();
        return this;
    }

    @Override
    public void finish(Map map) {
        // finish without start, or a second finish, does nothing.
        if (trace == null) {
            return;
        }

        // A null map still stops the trace, only without metrics or attributes.
        if (map != null) {
            double rate;
            long cost;
            // The first value that fails to parse ends metric recording, so later metric keys are
            // skipped. The attributes below are still written.
            try {
                if (map.containsKey("first_frame_cost")) {
                    trace.incrementMetric("first_frame_cost", Long.parseLong((String) map.get("first_frame_cost")));
                }
                if (map.containsKey("buffering_cost")) {
                    trace.incrementMetric("buffering_cost", Long.parseLong((String) map.get("buffering_cost")));
                }
                if (map.containsKey("rate")) {
                    rate = Double.parseDouble((String) map.get("rate"));
                    // Metrics are whole numbers, so the rate is scaled by 100 and truncated. For
                    // example, "0.875" becomes 87.
                    trace.incrementMetric("rate", (long) (rate * 100));
                }
                if (map.containsKey("net_cost")) {
                    cost = Long.parseLong((String) map.get("net_cost"));
                    // Unlike first_frame_cost and buffering_cost, these costs are recorded only
                    // when positive, so 0 or -1 is left out.
                    if (0 < cost) {
                        trace.incrementMetric("net_cost", cost);
                    }
                }
                if (map.containsKey("render_cost")) {
                    cost = Long.parseLong((String) map.get("render_cost"));
                    if (0 < cost) {
                        trace.incrementMetric("render_cost", cost);
                    }
                }
                if (map.containsKey("re_render_cost")) {
                    cost = Long.parseLong((String) map.get("re_render_cost"));
                    if (0 < cost) {
                        trace.incrementMetric("re_render_cost", cost);
                    }
                }
                if (map.containsKey("offline_init_cost")) {
                    cost = Long.parseLong((String) map.get("offline_init_cost"));
                    if (0 < cost) {
                        trace.incrementMetric("offline_init_cost", cost);
                    }
                }
                if (map.containsKey("web_init_cost")) {
                    cost = Long.parseLong((String) map.get("web_init_cost"));
                    if (0 < cost) {
                        trace.incrementMetric("web_init_cost", cost);
                    }
                }
                if (map.containsKey("web_render_cost")) {
                    cost = Long.parseLong((String) map.get("web_render_cost"));
                    if (0 < cost) {
                        trace.incrementMetric("web_render_cost", cost);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // String.valueOf turns any value into text, so a null value is stored as "null".
            if (map.containsKey("state")) {
                trace.putAttribute("state", String.valueOf(map.get("state")));
            }
            if (map.containsKey("page")) {
                trace.putAttribute("page", String.valueOf(map.get("page")));
            }
            if (map.containsKey("type")) {
                trace.putAttribute("type", String.valueOf(map.get("type")));
            }
        }
        trace.stop();
        trace = null;
    }

}
