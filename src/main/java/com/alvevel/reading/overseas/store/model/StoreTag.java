/*
 * Holds a tag's label text and the background color string for it, both read-only.
 */
package com.alvevel.reading.overseas.store.model;

public class StoreTag {
    private String text;
    private String background_color;

    public String getBackground_color() {
        return background_color;
    }

    public String getText() {
        return text;
    }
}
