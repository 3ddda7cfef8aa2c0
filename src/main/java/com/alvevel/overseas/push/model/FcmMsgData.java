package com.alvevel.overseas.push.model;

/**
 * One received push message: the "data" payload (JSON text) and "route" of its data map, the
 * notification title and body, and the message id.
 */
public class FcmMsgData {
    private String data;
    private String route;
    private String title;
    private String body;
    private String messageId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
