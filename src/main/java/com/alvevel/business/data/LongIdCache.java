/*
 * Keeps one process-wide set of long ids, with single add, bulk add, clear and lookup.
 */
package com.alvevel.business.data;

import java.util.HashSet;
import java.util.List;

/**
 * 长 id 类型的缓存辅助
 *
 */
public final class LongIdCache {

    public static final LongIdCache INSTANCE = new LongIdCache();

    private LongIdCache() {
    }

    /**
     * Static, so every caller shares one set; as a HashSet it stores a repeated id only once.
     */
    private static final HashSet<Long> ids = new HashSet<>();

    public final void addId(long id) {
        ids.add(id);
    }

    public final void addIds(List<Long> ids) {
        // A null list is ignored rather than clearing the set or failing.
        if (ids == null) {
            return;
        }

        this.ids.addAll(ids);
    }

    public final void clearIds() {
        ids.clear();
    }

    public final boolean containsId(long id) {
        return ids.contains(id);
    }
}
