/*
 * Mutable holder for a push message's top-level fields, with a nested FcmPayloadData that in turn
 * holds a PayloadCallBackParam. Nothing is validated, so unset numbers stay 0 and unset references
 * stay null.
 */
package com.alvevel.reading.overseas.push.model;

public class FcmPayload {

    private long mid;

    /**
     * 推送消息类型
     */
    private long type;

    /**
     * 点击消息后跳转页面的路由
     */
    private String route;

    private long pid;

    /**
     * 推送消息需要额外参数，详细见{@link FcmPayloadData}
     */
    private FcmPayloadData data;

    public FcmPayloadData getData() {
        return data;
    }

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

    /**
     * Keeps the passed reference rather than a copy, so later changes to that FcmPayloadData show
     * through getData.
     */
    public void setData(FcmPayloadData data) {
        this.data = data;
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

    @Override
    public String toString() {
        // The nested data prints through its own toString, or as null. For example, type 3 with
        // nothing else set gives FcmPayload{mid=0, type=3, route='null', pid=0, data=null}.
        return "FcmPayload{" +
                "mid=" + mid +
                ", type=" + type +
                ", route='" + route + '\'' +
                ", pid=" + pid +
                ", data=" + data +
                '}';
    }
}
