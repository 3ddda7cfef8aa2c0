/*
 * Groups a PicBookLevelCard with a list of PicBookInfo items. items and levelcard have setters,
 * while more and offset can only be read.
 */
package com.obvalia.daltenix.model;

import java.util.List;

public class PicBookLevelEnt {
    private PicBookLevelCard levelcard;
    private boolean more;
    private List<PicBookInfo> items;
    /**
     * With no setter, it stays 0 unless filled by field access.
     */
    private long offset;

    public List<PicBookInfo> getItems() {
        return items;
    }

    public PicBookLevelCard getLevelcard() {
        return levelcard;
    }

    public long getOffset() {
        return offset;
    }

    public boolean isMore() {
        return more;
    }

    public void setItems(List<PicBookInfo> items) {
        this.items = items;
    }


    public void setLevelcard(PicBookLevelCard levelcard) {
        this.levelcard = levelcard;
    }
}
