/*
 * Plain holder for the fields the backend adds to a push message: two ids, a numeric type, a route
 * string and a nested PayloadCallBackParam. Getters and setters pass values through unchanged, and
 * toString prints them all.
 */
package com.alvevel.overseas.push.model;

/**
 * 后端加在message中的字段集合
 */
public class FcmPayload {

    private long mid;
    private long type;
    private String route;
    private long pid;

    public PayloadCallBackParam getCall_back_param() {
        return call_back_param;
    }

    private PayloadCallBackParam call_back_param;

    public long getMid() {
        return mid;
    }

    public long getPid() {
        return pid;
    }

    public String getRoute() {
        return route;
    }

    public long getType() {
        return type;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setType(long type) {
        this.type = type;
    }

    /**
     * Unset strings print as null. The nested parameter prints through its own toString, or as
     * null when absent.
     */
    @Override
    public String toString() {
        return "FcmPayload{" +
                "mid=" + mid +
                ", type=" + type +
                ", route='" + route + '\'' +
                ", pid=" + pid +
                ", call_back_param=" + call_back_param +
                '}';
    }
}
