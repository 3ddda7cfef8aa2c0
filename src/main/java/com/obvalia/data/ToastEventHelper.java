package com.obvalia.data;

import com.obvalia.utils.toast.ToastUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows each reported analytics event as a toast (a debugging aid). With filters added, only
 * events whose id contains one of them are shown.
 */
class ToastEventHelper {
    private final Set<String> filters = new HashSet<>();

    void addFilter(String filter) {
        filters.add(filter);
    }

    void clearFilter() {
        filters.clear();
    }

    void putToastEvent(String eventId, String tagName) {
        if (!filters.isEmpty() && !matches(eventId)) {
            return;
        }
        ToastUtil.show(eventId + "\n" + tagName);
    }

    private boolean matches(String eventId) {
        for (String filter : filters) {
            if (eventId != null && eventId.contains(filter)) {
                return true;
            }
        }
        return false;
    }
}
