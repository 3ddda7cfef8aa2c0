package com.obvalia.systemmediapicker;

import java.io.Serializable;

/**
 * One picked medium: its copy in the app's cache, where it came from and its kind.
 */
public class SystemMediaItem implements Serializable {
    /** Path of the copy in the app's cache. */
    public final String filePath;
    /** The content URI it was picked from (null when there was none). */
    public final String uri;
    public final String mimeType;
    /** 1: image, 2: video. */
    public final int mediaType;

    public SystemMediaItem(String filePath, String uri, String mimeType, int mediaType) {
        this.filePath = filePath;
        this.uri = uri;
        this.mimeType = mimeType;
        this.mediaType = mediaType;
    }
}
