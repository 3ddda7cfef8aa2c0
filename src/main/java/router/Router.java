package router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.obvalia.log.JsonMap;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util.Logger2;

/**
 * Opens pages by route. Modules register a {@link RouteHandler} under a path such as
 * "/daltenix/detail/:book_id"; opening "/daltenix/detail/12?isVip=1" finds that handler and hands
 * it book_id=12 and isVip=1 (query values as they stand in the route, not decoded). A handler
 * registered under a prefix ("palfishoffline://") takes every route starting with it, with the
 * whole route under "url"; http(s) addresses go to the "/web" handler the same way. The route
 * opened is the tag of the JsonMap the handler gets.
 */
public class Router {
    private static final String KEY_URL = "url";
    private static final int MAX_PAGE_ROUTES = 50;

    private static Router instance;

    private final Map<String, RouteHandler> handlers = new HashMap<>();
    private final Map<String, RouteHandler> prefixHandlers = new LinkedHashMap<>();
    /**
     * Pages opened by route: (activity class name, route), oldest first.
     */
    private final List<Pair<String, String>> pageRoutes = new ArrayList<>();

    public static abstract class RouteHandler {
        private final Class<?> activityClass;

        public RouteHandler() {
            this(null);
        }

        public RouteHandler(Class<?> activityClass) {
            this.activityClass = activityClass;
        }

        public Class<?> getActivityClass() {
            return activityClass;
        }

        public abstract boolean handle(Activity activity, JsonMap params);
    }

    public static synchronized Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    public static Router instance() {
        return getInstance();
    }

    public synchronized void register(String path, RouteHandler handler) {
        handlers.put(path, handler);
    }

    public synchronized void registerPrefix(String prefix, RouteHandler handler) {
        prefixHandlers.put(prefix, handler);
    }

    public boolean open(Activity activity, String route) {
        return open(activity, route, null);
    }

    /**
     * Returns whether a handler took the route; false for an empty route, one nobody registered,
     * or one its handler declined.
     */
    public boolean open(Activity activity, String route, JsonMap params) {
        if (TextUtils.isEmpty(route)) {
            return false;
        }
        JsonMap args = new JsonMap();
        RouteHandler handler = match(route, args);
        if (handler == null) {
            Logger2.warn("no route handler for " + route);
            return false;
        }
        if (params != null) {
            args.getData().putAll(params.getData());
        }
        args.setTag(route);
        return handler.handle(activity, args);
    }

    public boolean isRouteSupported(String route) {
        return !TextUtils.isEmpty(route) && match(route, new JsonMap()) != null;
    }

    /**
     * Finds the handler for the route and puts the values the route carries into args.
     */
    private synchronized RouteHandler match(String route, JsonMap args) {
        for (Map.Entry<String, RouteHandler> entry : prefixHandlers.entrySet()) {
            if (route.startsWith(entry.getKey())) {
                args.put(KEY_URL, route);
                return entry.getValue();
            }
        }
        if (route.startsWith("http://") || route.startsWith("https://")) {
            args.put(KEY_URL, URLEncoder.encode(route));
            return handlers.get("/web");
        }

        String path = route;
        String query = null;
        int queryStart = route.indexOf('?');
        if (queryStart >= 0) {
            path = route.substring(0, queryStart);
            query = route.substring(queryStart + 1);
        }
        if (path.contains("://")) {
            path = Uri.parse(path).getPath();
            if (path == null) {
                return null;
            }
        }
        RouteHandler handler = handlers.get(path);
        if (handler == null) {
            for (Map.Entry<String, RouteHandler> entry : handlers.entrySet()) {
                if (matchPattern(entry.getKey(), path, args)) {
                    handler = entry.getValue();
                    break;
                }
            }
        }
        if (handler != null && query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    args.put(pair, "");
                } else {
                    args.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return handler;
    }

    /**
     * "/a/:id" matches "/a/12" and puts id=12; the other segments must be equal.
     */
    private static boolean matchPattern(String pattern, String path, JsonMap args) {
        if (!pattern.contains("/:")) {
            return false;
        }
        String[] patternParts = pattern.split("/");
        String[] pathParts = path.split("/");
        if (patternParts.length != pathParts.length) {
            return false;
        }
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < patternParts.length; i++) {
            if (patternParts[i].startsWith(":")) {
                if (pathParts[i].isEmpty()) {
                    return false;
                }
                values.put(patternParts[i].substring(1), pathParts[i]);
            } else if (!patternParts[i].equals(pathParts[i])) {
                return false;
            }
        }
        for (Map.Entry<String, String> value : values.entrySet()) {
            args.put(value.getKey(), value.getValue());
        }
        return true;
    }

    public boolean route(Activity activity, String route) {
        return open(activity, route);
    }

    public boolean route(Activity activity, String route, JsonMap params) {
        return open(activity, route, params);
    }

    public boolean openRoute(Activity activity, String route) {
        return open(activity, route);
    }

    public boolean navigate(Activity activity, String route) {
        return open(activity, route);
    }

    public boolean navigate(Activity activity, String route, JsonMap params) {
        return open(activity, route, params);
    }

    public boolean openUrl(Activity activity, String route) {
        return open(activity, route);
    }

    public boolean start(Activity activity, String route) {
        return open(activity, route);
    }

    public boolean tryOpen(Activity activity, String route) {
        return open(activity, route);
    }

    public boolean openWithParams(Activity activity, String route, JsonMap params) {
        return open(activity, route, params);
    }

    public boolean routeWithParams(Activity activity, String route, JsonMap params) {
        return open(activity, route, params);
    }

    public boolean openRouteWithParams(Activity activity, String route, JsonMap params) {
        return open(activity, route, params);
    }

    /**
     * Notes the route a page was opened by: (activity class name, route).
     */
    public synchronized void addPendingRoute(Pair<String, String> pageRoute) {
        pageRoutes.add(pageRoute);
        if (pageRoutes.size() > MAX_PAGE_ROUTES) {
            pageRoutes.remove(0);
        }
    }

    public void addRoute(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }

    public void addPagePath(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }

    public void recordRoute(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }

    public void recordPage(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }

    public void push(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }

    public void addPageTag(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }

    public void addHistory(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }

    public void addTag(Pair<String, String> pageRoute) {
        addPendingRoute(pageRoute);
    }
}
