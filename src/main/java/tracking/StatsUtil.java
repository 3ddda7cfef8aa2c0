/*
 * Event-reporting entry point whose reportEvent body is empty, so calls have no effect.
 */
package tracking;

import java.util.Map;

public abstract class StatsUtil {
    public static void reportEvent(String tag, Map map) {
    }
}
