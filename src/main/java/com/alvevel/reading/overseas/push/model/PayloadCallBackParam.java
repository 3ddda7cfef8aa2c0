/*
 * Carries the parameters for reporting back on a push message and sits inside FcmPayloadData as
 * call_back_param. It is a passive bean: its fields are only set and read through accessors.
 */
package com.alvevel.reading.overseas.push.model;

/**
 *
 * 推送消息回调所需的参数
 *
 */
public class PayloadCallBackParam {

    /**
     * 参数所属的uid
     */
    private long uid;

    /**
     * Independent of FcmPayload's pid, since nothing in these classes copies one into the other.
     */
    private long pid;

    /***
     * 所需上报的场景
     */
    private String scene;

    /**
     * 通知id
     */
    private String notify_id;

    /**
     * 推送的渠道
     */
    private long ptype;

    public String getNotify_id() {
        return notify_id;
    }

    public long getPid() {
        return pid;
    }

    public long getPtype() {
        return ptype;
    }

    public String getScene() {
        return scene;
    }

    public long getUid() {
        return uid;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setPtype(long ptype) {
        this.ptype = ptype;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints ptype before notify_id and scene, unlike the declaration order, and quotes both
        // strings. For example, uid 5 alone gives PayloadCallBackParam{uid=5, pid=0, ptype=0,
        // notify_id='null', scene='null'}.
        return "PayloadCallBackParam{" +
                "uid=" + uid +
                ", pid=" + pid +
                ", ptype=" + ptype +
                ", notify_id='" + notify_id + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
