package tracking;

import java.util.Map;

/**
 * start5 begins a named trace; finish ends it with the given fields.
 */
public interface Tracer {
    Tracer start5(String traceName);
    void finish(Map map);
}
