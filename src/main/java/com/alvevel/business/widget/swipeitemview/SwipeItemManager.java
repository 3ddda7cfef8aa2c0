/*
 * Tracks swipe rows by id so that recycled SwipeRevealLayout views get back their open or closed
 * state. bindLayout maps an id to the layout now showing it and records the drag states that
 * layout reports. It then snaps the view open or closed to match the last recorded state. In
 * exclusive mode, a state change closes every other row once more than one row is open. The maps
 * are synchronized wrappers, and closeOthers also holds lock while it walks them.
 */
package com.alvevel.business.widget.swipeitemview;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*********************************
 * swipe item的辅助类
 */

public class SwipeItemManager {
    /**
     * Holds the last drag state for each id. A new id starts at 0, which bindLayout treats as
     * closed.
     */
    private Map openStates = Collections.synchronizedMap(new HashMap());
    /**
     * Maps each id to the layout currently showing it. Because bindLayout removes a layout by
     * value first, a layout appears under at most one id.
     */
    private Map layouts = Collections.synchronizedMap(new HashMap());
    private Set lockedIds = Collections.synchronizedSet(new HashSet());
    private volatile boolean exclusiveMode;
    private final Object lock;

    public SwipeItemManager() {
        exclusiveMode = false;
        lock = new Object();
    }

    private void closeOthers(String id, SwipeRevealLayout swiperevealLayout) {
        synchronized(lock) {
            // Example: row A is open and row B has just opened, so the count is 2. Every state
            // except B's is reset to 0, and every other bound layout closes with animation.
            if(countOpened() > 1) {
                for (Object item : openStates.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    if (!((String) entry.getKey()).equals(id)) {
                        entry.setValue(Integer.valueOf(0));
                    }
                }
                for (Object item : layouts.values()) {
                    SwipeRevealLayout layout = (SwipeRevealLayout) item;
                    if (layout != swiperevealLayout) {
                        layout.close(true);
                    }
                }
            }
        }
    }

    // states 2 and 3 count as opened
    private int countOpened() {
        int count = 0;
        for (Object value : openStates.values()) {
            int state = ((Integer) value).intValue();
            if (state == 2 || state == 3) {
                count++;
            }
        }
        return count;
    }

    public void bindLayout(final SwipeRevealLayout swiperevealLayout, final String id) {
        if(swiperevealLayout.shouldRequestLayout())
            swiperevealLayout.requestLayout();
        // A recycled view may still be mapped under its old id. Removing it by value first stops
        // closeOthers from treating it as the old row.
        layouts.values().remove(swiperevealLayout);
        layouts.put(id, swiperevealLayout);
        swiperevealLayout.abort();
        swiperevealLayout.setDragStateChangeListener(new SwipeRevealLayout.DragStateChangeListener() {
            @Override
            public void onDragStateChanged(int state) {
                openStates.put(id, Integer.valueOf(state));
                if(exclusiveMode)
                    closeOthers(id, swiperevealLayout);
            }
        });
        // States 0, 1 and 4 snap closed and any other state snaps open. Neither uses animation
        // because the row is being rebound.
        if(!openStates.containsKey(id)) {
            openStates.put(id, Integer.valueOf(0));
            swiperevealLayout.close(false);
        } else {
            int state = ((Integer)openStates.get(id)).intValue();
            if(state == 0 || state == 1 || state == 4)
                swiperevealLayout.close(false);
            else
                swiperevealLayout.open(false);
        }
        swiperevealLayout.setLockDrag(lockedIds.contains(id));
    }

}
