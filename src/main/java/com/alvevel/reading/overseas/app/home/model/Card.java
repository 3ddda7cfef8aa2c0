/*
 * Holds a level number and a picture string, parsed by Gson as items of HomeEntry's cards list.
 */
package com.alvevel.reading.overseas.app.home.model;

public class Card {
    private int level;
    private String pic;

    public int getLevel() {
        return level;
    }

    public String getPic() {
        return pic;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
