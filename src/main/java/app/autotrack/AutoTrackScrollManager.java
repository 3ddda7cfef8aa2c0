/*
 * Lazily created singleton that attaches one ScrollReporter per page name to a view's
 * ViewTreeObserver and detaches it later. startTracking registers a reporter only when
 * SensorsDataAPI reports both tracking and scroll tracking enabled. The two maps, both keyed by
 * page name, keep the view and its reporter so that stopTracking can find both, cancel the
 * reporter's background thread and remove the listener.
 */
package app.autotrack;

import android.view.View;

import com.obvalia.autotracker.SensorsDataAPI;
import com.obvalia.autotracker.util.TrackerLog;

import java.util.concurrent.ConcurrentHashMap;

public class AutoTrackScrollManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile AutoTrackScrollManager instance;
    ConcurrentHashMap viewCache = new ConcurrentHashMap(10);
    ConcurrentHashMap listenerCache = new ConcurrentHashMap(10);

    private AutoTrackScrollManager() {

    }

    public static AutoTrackScrollManager getInstance() {
        if (instance == null) {
            synchronized (AutoTrackScrollManager.class) {
                if (instance == null) {
                    instance = new AutoTrackScrollManager();
                }
            }
        }
        return instance;
    }

    public void startTracking(String pageName, View view) {
        if (SensorsDataAPI.getInstance().isTrackingEnabled()) {
            if (SensorsDataAPI.getInstance().scrollTrackEnabled) {
                // A second call with the same page name and a different view is ignored; the first
                // view stays tracked until stopTracking.
                if (!viewCache.containsKey(pageName)) {
                    viewCache.put(pageName, view);
                    ScrollReporter scrollReporter = new ScrollReporter(pageName, view);
                    view.getViewTreeObserver().addOnScrollChangedListener(scrollReporter);
                    listenerCache.put(pageName, scrollReporter);
                }
            }
        }
    }

    public void stopTracking(String pageName) {
        // Stopping a page that was never tracked does nothing.
        if (viewCache.containsKey(pageName)) {
            View view = (View) viewCache.get(pageName);
            ScrollReporter scrollReporter = (ScrollReporter) listenerCache.get(pageName);
            scrollReporter.cancel();
            view.getViewTreeObserver().removeOnScrollChangedListener(scrollReporter);
            viewCache.remove(pageName);
            listenerCache.remove(pageName);
            TrackerLog.log("=======remove view");
        }
    }

}
