package app.channel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native side of the Flutter bridge: handlers registered by namespace and method name
 * (e.g. "kvStore" / "saveData"). Flutter pages call them through {@link BridgePlugin}, which the
 * Flutter host activity adds to its engine. A later registration of the same name replaces the
 * earlier one.
 */
public final class BridgeChannel {

    public interface Handler {
        /**
         * @param params   the call's parameters, a JSON string (may be null)
         * @param callback takes the answer
         */
        void handle(String params, ResultCallback callback);
    }

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    private BridgeChannel() {}

    public static void registerHandler(String namespace, String method, Handler handler) {
        handlers.put(key(namespace, method), handler);
    }

    /**
     * Hands a call to its handler. Returns false when nothing is registered under the name; the
     * callback is then not called.
     */
    public static boolean dispatch(String namespace, String method, String params, ResultCallback callback) {
        Handler handler = handlers.get(key(namespace, method));
        if (handler == null) {
            return false;
        }
        handler.handle(params, callback);
        return true;
    }

    private static String key(String namespace, String method) {
        return namespace + "." + method;
    }
}
