/*
 * Holds a dialog's on/off flag and a long timespace value, which start as false and 0 on a new
 * instance.
 */
package com.alvevel.reading.overseas.card.model;

public class DlgConfig {
    private boolean enable;
    private long timespace;

    public boolean getEnable() {
        return this.enable;
    }

    public long getTimespace() {
        return this.timespace;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTimespace(long timespace) {
        this.timespace = timespace;
    }
}
