/*
 * Describes one store entry: its id and type, title, images, colors, price strings and the text,
 * finished text, route and color of its button. Only the button color, route, text and image have
 * setters, so every other field keeps its initial value unless it is filled from outside these
 * methods.
 */
package com.alvevel.reading.overseas.store.model;

public class StoreItem {

    /**
     * Values to compare with getItem_type(); this class never reads them itself.
     */
    public static final String TYPE_ONE_TO_ONE = "one-to-one";
    public static final String TYPE_PIC_PACKAGE = "daltenix-package";
    public static final String TYPE_PIC_VIP = "daltenix-vip";

    private String background_img;
    private String background_color;
    /**
     * Separate one-column button color and image sit beside button_color and img, and callers pick
     * between them.
     */
    private String button_color_one_column;
    private String img_one_column;
    /**
     * The highlight flag and show_price_color are held separately from show_price, and nothing
     * here combines them.
     */
    private boolean show_price_highlight;
    private String show_price_color;
    /**
     * Prices are kept as display strings, so no numeric parsing, rounding or currency handling
     * happens in this class.
     */
    private String show_price;
    private String strike_price;
    private String button_text;
    /**
     * Stored next to button_text, and callers choose which of the two to show.
     */
    private String button_finished_text;
    private String button_route;
    private String button_color;
    private String title;
    private String img;
    private String item_id;
    private String item_type;

    public String getBackground_color() {
        return background_color;
    }

    public String getBackground_img() {
        return background_img;
    }

    public String getButton_color() {
        return button_color;
    }

    public String getButton_color_one_column() {
        return button_color_one_column;
    }

    public String getButton_finished_text() {
        return button_finished_text;
    }

    public String getButton_route() {
        return button_route;
    }

    public String getButton_text() {
        return button_text;
    }

    public String getImg() {
        return img;
    }

    public String getImg_one_column() {
        return img_one_column;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getShow_price_color() {
        return show_price_color;
    }

    public String getStrike_price() {
        return strike_price;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShow_price_highlight() {
        return show_price_highlight;
    }

    public void setButton_color(String button_color) {
        this.button_color = button_color;
    }

    public void setButton_route(String button_route) {
        this.button_route = button_route;
    }

    public void setButton_text(String button_text) {
        this.button_text = button_text;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
