/*
 * Plain bean with two int and two String fields, each with a getter and setter that pass the value
 * through unchanged. Unset ints read 0 and unset strings read null.
 */
package com.obvalia.daltenix.model;

public class PicBookCover {

    private int h;
    private String tiny;
    private int w;
    private String origin;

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
