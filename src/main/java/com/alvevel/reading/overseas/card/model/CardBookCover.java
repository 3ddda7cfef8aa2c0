/*
 * Holds a cover record of two ints, h and w, and two strings, origin and tiny, each with a getter
 * and setter, and compares covers by content rather than by identity.
 */
package com.alvevel.reading.overseas.card.model;

import java.util.Objects;

public class CardBookCover {
    private int h;
    private String origin;
    private String tiny;
    private int w;

    /**
     * Equal only when all four fields match; the strings are compared null-safely, so two covers
     * with null origin and tiny and the same h and w are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CardBookCover that = (CardBookCover) o;
        return w == that.w && h == that.h && Objects.equals(tiny, that.tiny) && Objects.equals(origin, that.origin);
    }

    public int getH() {
        return h;
    }

    public String getOrigin() {
        return origin;
    }

    public String getTiny() {
        return tiny;
    }

    public int getW() {
        return w;
    }

    /**
     * Hashes the same four fields that equals compares, so equal covers share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(tiny, origin, w, h);
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setTiny(String tiny) {
        this.tiny = tiny;
    }

    public void setW(int w) {
        this.w = w;
    }
}
