/*
 * Holds an event string and a label string for a dialog, each with a getter and setter and null
 * until set.
 */
package com.alvevel.reading.overseas.card.model;

public class DlgSpm {
    private String event;
    private String label;

    public String getEvent() {
        return this.event;
    }

    public String getLabel() {
        return this.label;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
