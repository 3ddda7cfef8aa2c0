/*
 * Declares the tracking facade's settings and identity calls on top of what LogIndex brings:
 * channel, anonymous, login and device ids, super properties, debug flag, server URL and
 * auto-track switches.
 */
package com.obvalia.autotracker;

import org.json.JSONObject;

import xb.LogIndex;

public interface AutoTrackApi extends LogIndex
{
    public abstract void setChannel(String channel);

    public abstract String getAnonymousId();

    public abstract String getLoginId();

    public abstract JSONObject getSuperProperties();

    public abstract void setDebugEnabled(boolean enabled);

    public abstract String getServerUrl();


    public abstract void setLoginId(String loginId);

    public abstract String getDeviceId();

    public abstract void setServerUrl(String serverUrl);

    public abstract void setAutoTrackEnabled(boolean enabled);


    public abstract boolean isAutoTrackEventEnabled(SensorsDataAPI.AutoTrackEventType eventType);
}
