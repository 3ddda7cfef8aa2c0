/*
 * Describes one publisher by id, picture and label; it is the element type of CardModuleInfo's
 * listpublisher and has getters, setters and value equality.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class PublisherInfo {
    private String label;
    private String pic;
    private long publisherid;

    /**
     * The id is checked first with ==, then pic and label are compared null-safely, so two
     * publishers with the same id but different labels are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PublisherInfo that = (PublisherInfo) o;
        return publisherid == that.publisherid && Objects.equals(pic, that.pic) && Objects.equals(label, that.label);
    }

    public String getLabel() {
        return this.label;
    }

    public String getPic() {
        return this.pic;
    }

    public long getPublisherid() {
        return this.publisherid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(publisherid, pic, label);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPublisherid(long publisherid) {
        this.publisherid = publisherid;
    }
}
