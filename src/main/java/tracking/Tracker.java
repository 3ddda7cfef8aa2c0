/*
 * Sends one named measurement to every enabled tracer. start builds a fresh tracer list from the
 * static switches and starts each tracer under the name. track finishes all of them with one
 * shared map and also reports failures to StatsUtil. The switches are global, so setEnabled only
 * affects trackers started after it.
 */
package tracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static boolean enabled = false;
    /**
     * Copied from enabled when the class loads, so all three switches start false. setEnabled
     * keeps them equal.
     */
    private static boolean umengEnabled = enabled;
    private static boolean firebaseEnabled = enabled;

    private final String name;
    private final List trackers;

    private Tracker(String type, List trackers) {
        this.name = type;
        this.trackers = trackers;
    }

    protected static List createTrackers() {
        List list = new ArrayList();
        if (enabled) {
            if (umengEnabled) {
                list.add(new UmengTrace());
            }
            if (firebaseEnabled) {
                list.add(new FirebaseTrace());
            }
        }
        return list;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
        umengEnabled = isEnabled;
        firebaseEnabled = isEnabled;
    }

    public static Tracker start(String name) {
        List trackers = Tracker.createTrackers();
        for (Tracer tracer : (List<Tracer>) trackers) {
            tracer.start(name);
        }
        return new Tracker(name, trackers);
    }

    public void track(Map map) {
        for (Tracer tracer : (List<Tracer>) this.trackers) {
            tracer.finish(map);
        }
        // Only a state of exactly "failed" is reported. The tracers run first, and UmengTrace adds
        // keys such as cost to this same map, so the report includes them.
        if (map.containsKey("state") && "failed".equals(map.get("state"))) {
            StatsUtil.reportEvent(this.name, map);
        }
    }

    public void trackFailure(String type, String reason) {
        Map map = new HashMap();
        map.put("state", "failed");
        // Null type and reason become empty strings, so a failure map always carries both keys.
        if (type == null) {
            type = "";
        }
        map.put("failed_type", type);
        if (reason == null) {
            reason = "";
        }
        map.put("failed_reason", reason);
        track(map);
    }

    public void trackSuccess() {
        Map map = new HashMap();
        map.put("state", "success");
        track(map);
    }

}
