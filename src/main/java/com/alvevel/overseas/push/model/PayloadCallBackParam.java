/*
 * Plain holder for a push message's callback parameters: three numeric ids (uid, pid, ptype) and
 * two strings (notify_id, scene). FcmPayload holds one as its call_back_param field. Each setter
 * and getter copies one value with no checks, so a field never set reads as 0 or null.
 */
package com.alvevel.overseas.push.model;

public class PayloadCallBackParam {

    private long uid;
    private long pid;
    private long ptype;
    private String notify_id;
    private String scene;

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

    /**
     * The two string fields are wrapped in single quotes, so an unset value prints as 'null'
     * inside quotes.
     */
    @Override
    public String toString() {
        return "PayloadCallBackParam{" +
                "uid=" + uid +
                ", pid=" + pid +
                ", ptype=" + ptype +
                ", notify_id='" + notify_id + '\'' +
                ", scene='" + scene + '\'' +
                '}';
    }
}
