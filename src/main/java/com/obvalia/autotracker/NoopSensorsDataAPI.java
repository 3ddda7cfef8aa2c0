/*
 * A SensorsDataAPI subclass that does no work: starting or stopping the track thread, tracking,
 * flushing and every setter have empty bodies. Queries answer as a disabled tracker, with
 * isDisabled true and isEnabled false. Getters return null, an empty JSON object or list, or fixed
 * numbers. If this object is the shared instance, every public AutoTrackReporter report method
 * stops at its isEnabled check.
 */
package com.obvalia.autotracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoopSensorsDataAPI extends SensorsDataAPI {
    NoopSensorsDataAPI(){
        // Creating one has no effect beyond this info-level log line.
        AutoTrackLog.info("=======================+++++++++++++++++++++++++++");
    }

    @Override
    void startTrackThread() {

    }

    @Override
    void stopTrackThread() {

    }

    @Override
    protected void trackEvent(EventType paramEventType, String paramString1, JSONObject paramJSONObject, String paramString2) {

    }

    @Override
    public boolean isDisabled() {
        return true;
    }

    @Override
    public void deleteAll() {

    }

    @Override
    public void track(String paramString, JSONObject paramJSONObject) {

    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public void setDebugMode(DebugMode debugMode) {

    }

    @Override
    public String getServerUrl() {
        return null;
    }

    @Override
    public void setChannel(String channel) {

    }

    @Override
    public void setAutoTrackEnabled(boolean enabled) {

    }

    @Override
    public void trackTimer(String paramString, JSONObject paramJSONObject) {

    }

    @Override
    public void enableTracking() {

    }

    @Override
    public void flush() {

    }

    @Override
    public boolean isAutoTrackEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getLoginId() {
        return null;
    }

    @Override
    public void clearSuperProperties() {

    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public boolean isFragmentTrackEnabled() {
        return false;
    }

    @Override
    public void setDebugEnabled(boolean enabled) {

    }

    @Override
    public boolean isAutoTrackEventEnabled(AutoTrackEventType eventType) {
        // Returns true for every event type, although isAutoTrackEnabled reports false.
        return true;
    }

    @Override
    public void setServerUrl(String serverUrl) {

    }

    @Override
    public void setFlag(String paramString, boolean paramBoolean) {

    }

    @Override
    public void setFlagOnce(String paramString, boolean paramBoolean) {

    }

    @Override
    public void setLoginId(String loginId) {

    }

    @Override
    public void trackViewScreen(String paramString, JSONObject paramJSONObject) {

    }

    @Override
    public JSONObject getSuperProperties() {
        // A fresh empty object rather than null, so callers can read from it without a null check.
        return new JSONObject();
    }

    @Override
    public void resetAnonymousId() {

    }

    @Override
    public String getCookie(boolean paramBoolean) {
        return null;
    }

    @Override
    void setFlushNetworkPolicy(int index) {

    }

    @Override
    public long getMaxCacheSize() {
        // Fixed value regardless of any configuration passed through the builder.
        return 33554432L;
    }

    @Override
    public List getIgnoredViewTypes() {
        return new ArrayList();
    }

    /**
     * Returns 15000 here and a bulk size of 100 below, whatever was configured.
     */
    @Override
    public int getFlushInterval() {
        return 15000;
    }

    @Override
    public int getFlushBulkSize() {
        return 100;
    }

    @Override
    public boolean isIgnoredViewType(Class paramClass) {
        // Every view class counts as ignored, and every event type likewise below.
        return true;
    }

    @Override
    public boolean isIgnoredEventType(int paramInt) {
        return true;
    }

}
