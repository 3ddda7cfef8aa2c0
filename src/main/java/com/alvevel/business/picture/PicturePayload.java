/*
 * Serializable value pairing a list of strings with a title; the constructor sets both and stores
 * the list without copying it.
 */
package com.alvevel.business.picture;

import java.io.Serializable;
import java.util.ArrayList;

public class PicturePayload implements Serializable {
    private ArrayList<String> items;
    private String title;

    public PicturePayload(ArrayList<String> items, String title) {
        super();
        this.items = items;
        this.title = title;
    }
}
