/*
 * Holds what a pick returned and is serializable for the result intent. The helpers read the size
 * of items or its first entry, and the first-entry helpers return null when the list is empty.
 */
package com.obvalia.systemmediapicker;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemMediaResult implements Serializable {
    /** 用户返回的媒体结果列表。 */
    public final ArrayList<SystemMediaItem> items = new ArrayList<>();
    /**
     * 结果对应的时间戳。
     */
    public long timestamp;
    /**
     * 与本次结果关联的标签。
     */
    public String tag;

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public String getFirstFilePath() {
        return items.isEmpty() ? null : items.get(0).filePath;
    }

    public int getSelectedCount() {
        return items.size();
    }

    public SystemMediaItem getFirstItem() {
        return items.isEmpty() ? null : items.get(0);
    }
}
