/*
 * Holds the extra parameters of a push payload, reached from FcmPayload's data field, plus a
 * nested PayloadCallBackParam. Every field is a plain value read and written through its own
 * accessor, with no checks and no defaults beyond Java's 0, false and null.
 */
package com.alvevel.reading.overseas.push.model;

public class FcmPayloadData {

    private long uid;

    /**
     * 点击消息后跳转页面的路由
     */
    private String route;

    /**
     * 标识该消息是否需要存入消息中心
     */
    private boolean needsave;

    /**
     * 消息过期时间
     */
    private long expire;

    /**
     * 服务器消息id
     */
    private long msgid;

    /**
     * 推送的消息标题
     */
    private String title;

    /**
     * 推送类型
     */
    private long pushtype;

    /**
     * 推送回调参数
     */
    private PayloadCallBackParam call_back_param;

    /**
     * These accessors keep the snake_case field name, so the bean property is call_back_param and
     * not a camelCase form.
     */
    public PayloadCallBackParam getCall_back_param() {
        return call_back_param;
    }

    public long getExpire() {
        return expire;
    }

    public long getMsgid() {
        return msgid;
    }

    public long getPushtype() {
        return pushtype;
    }

    public String getRoute() {
        return route;
    }

    public String getTitle() {
        return title;
    }

    public long getUid() {
        return uid;
    }

    public boolean isNeedsave() {
        return needsave;
    }

    /**
     * Stores the reference as given. This route, uid and pushtype are separate from FcmPayload's
     * route and from the callback's uid and ptype, and nothing in these classes keeps them in
     * step.
     */
    public void setCall_back_param(PayloadCallBackParam call_back_param) {
        this.call_back_param = call_back_param;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public void setNeedsave(boolean needsave) {
        this.needsave = needsave;
    }

    public void setPushtype(long pushtype) {
        this.pushtype = pushtype;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Route and title are wrapped in quotes, so a null one prints as 'null' and an empty one
        // as ''. The callback parameter expands through its own toString, or prints null if unset.
        return "FcmPayloadData{" +
                "uid=" + uid +
                ", route='" + route + '\'' +
                ", needsave=" + needsave +
                ", expire=" + expire +
                ", msgid=" + msgid +
                ", title='" + title + '\'' +
                ", pushtype=" + pushtype +
                ", call_back_param=" + call_back_param +
                '}';
    }
}
