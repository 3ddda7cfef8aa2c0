/*
 * Holds one icon entry made of label, picture, route and title strings; it is the element type of
 * CardModuleInfo's listopicon and has value equality over all four.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class PlaceholderItem {
    private String label;
    private String pic;
    private String route;
    private String title;

    /**
     * All four strings are compared null-safely, so two items that have only a route set, and the
     * same route, are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PlaceholderItem that = (PlaceholderItem) o;
        return Objects.equals(route, that.route) && Objects.equals(pic, that.pic) && Objects.equals(title, that.title) && Objects.equals(label, that.label);
    }

    public String getLabel() {
        return this.label;
    }

    public String getPic() {
        return this.pic;
    }

    public String getRoute() {
        return this.route;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Hashes the same four fields as equals, which keeps lists of items comparable and lets items
     * work in hash sets.
     */
    @Override
    public int hashCode() {
        return Objects.hash(route, pic, title, label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
