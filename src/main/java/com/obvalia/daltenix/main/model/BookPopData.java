/*
 * Plain holder for the free-book popup content: main picture, button picture and button text, body
 * text, and the route opened by the button. BookFreeSendDlg needs pic to be non-empty, and it
 * loads pic and then buttonpic before the popup is shown.
 */
package com.obvalia.daltenix.main.model;

public class BookPopData {

    private String buttonpic;

    private String buttontext;

    private String pic;

    private String route;

    private String text;

    public String getButtonpic() {
        return buttonpic;
    }

    public String getButtontext() {
        return buttontext;
    }

    public String getPic() {
        return pic;
    }

    public String getRoute() {
        return route;
    }

    public String getText() {
        return text;
    }

    public void setButtonpic(String buttonpic) {
        this.buttonpic = buttonpic;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setText(String text) {
        this.text = text;
    }
}
