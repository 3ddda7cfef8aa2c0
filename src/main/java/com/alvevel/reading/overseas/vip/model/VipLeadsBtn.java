/*
 * Holds the text, colour and route for one lead-in button; the colour stays a raw string and is
 * not parsed here.
 */
package com.alvevel.reading.overseas.vip.model;

public class VipLeadsBtn {
    private String button_color;
    private String button_route;
    private String button_text;

    public String getButton_color() {
        return button_color;
    }

    public String getButton_route() {
        return button_route;
    }

    public String getButton_text() {
        return button_text;
    }
}
