package com.alvevel.business.picture;

import java.io.Serializable;
import java.util.ArrayList;

public class PicturePayload implements Serializable {
    private ArrayList<MediaScanTask.MediaItem> items;
    private String title;

    public PicturePayload(ArrayList<MediaScanTask.MediaItem> items, String title) {
        super();
        this.items = items;
        this.title = title;
    }
}
