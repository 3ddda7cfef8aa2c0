/*
 * Holds an analytics event: the current SPM string, a numeric event type, a realtime flag and a
 * map of extra business parameters. Only the SPM string and event type have setters in this class.
 */
package com.alvevel.reading.flutter.model;

import java.util.Map;

public class SpmEventData {


    private String spmCurr;
    private int eventType;
    private boolean realtime;
    //私有参数
    private Map<String, Object> bizContent;

    public Map<String, Object> getBizContent() {
        return bizContent;
    }

    public int getEventType() {
        return eventType;
    }

    public String getSpmCurr() {
        return spmCurr;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setSpmCurr(String spmCurr) {
        this.spmCurr = spmCurr;
    }

}
