/*
 * Holds the data part of an event tag as an event name, a tag string and a string-to-string
 * parameter map, with plain getters and setters.
 */
package com.alvevel.reading.flutter.model;

import java.util.Map;

// EventTagData是对EventTagParam中data的描述
public class EventTagData {

    private String event;
    private Map<String, String> param;
    private String tag;

    public String getEvent() {
        return event;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public String getTag() {
        return tag;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setParam(Map<String, String> param) {
        // The map is stored by reference, so later changes the caller makes to it show through
        // getParam.
        this.param = param;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
