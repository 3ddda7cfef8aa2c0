/*
 * Holds a dialog's three display strings, a background cover, button text and a route, each with a
 * getter and setter and null until set; instances are compared by identity.
 */
package com.alvevel.reading.overseas.card.model;

public class DlgContent {
    private String bgcover;
    private String btntext;
    private String route;

    public String getBgcover() {
        return this.bgcover;
    }

    public String getBtntext() {
        return this.btntext;
    }

    public String getRoute() {
        return this.route;
    }

    public void setBgcover(String bgcover) {
        this.bgcover = bgcover;
    }

    public void setBtntext(String btntext) {
        this.btntext = btntext;
    }

    public void setRoute(String route) {
        this.route = route;
    }

}
