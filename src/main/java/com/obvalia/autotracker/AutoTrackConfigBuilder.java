/*
 * Fluent builder over AutoHideController's configuration fields: each setter writes one inherited
 * field and returns this, and three of them clamp to a floor.
 */
package com.obvalia.autotracker;

public final class AutoTrackConfigBuilder extends AutoHideController {

    boolean flagA;
    boolean flagB;
    boolean flagC;
    boolean flagD;
    boolean flagE;

    public AutoTrackConfigBuilder(String name){
        this.name = name;
    }

    public AutoTrackConfigBuilder disableTracking(){
        enabled = false;
        return this;
    }

    public AutoTrackConfigBuilder setFlushInterval(int flushInterval){
        this.flushInterval = flushInterval;
        return this;
    }

    public AutoTrackConfigBuilder setMinInterval(int minInterval){
        // Floor of 50: setMinInterval(10) stores 50, setMinInterval(200) stores 200.
        this.minInterval = Math.max(50, minInterval);
        return this;
    }

    public AutoTrackConfigBuilder setMaxCacheTime(int maxCacheTime){
        this.maxCacheTime = Math.max(5000, maxCacheTime);
        return this;
    }

    public AutoTrackConfigBuilder setMaxFileSize(long maxFileSize){
        // Values under 16777216 are raised to it; larger ones pass through unchanged.
        this.maxFileSize = Math.max(16777216, maxFileSize);
        return this;
    }
}
