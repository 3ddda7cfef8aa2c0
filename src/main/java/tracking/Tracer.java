package tracking;

import java.util.Map;

/**
 * start begins a named trace; finish ends it with the given fields.
 */
public interface Tracer {
    Tracer start(String traceName);
    void finish(Map map);
}
