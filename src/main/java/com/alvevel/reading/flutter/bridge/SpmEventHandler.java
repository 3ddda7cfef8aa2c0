/*
 * Decodes a JSON bridge payload that describes an SPM event and maps its integer event type onto
 * one of the SpmEventType constants. It then reports the event with Analytics.trackSpm. Payloads
 * that fail to decode, or that carry a type matching no constant, get an error response and are
 * not tracked.
 */
package com.alvevel.reading.flutter.bridge;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.SpmEventData;

import base.core.analytics.Analytics;
import base.core.analytics.spm.SpmEventType;
import base.core.hybrid.bridge.BridgeCallback;
import base.core.hybrid.bridge.BridgeError;
import base.core.hybrid.bridge.BridgeHandler;
import base.core.hybrid.bridge.BridgeResponse;

final class SpmEventHandler implements BridgeHandler {
    /* 全局单例 */
    public static final SpmEventHandler instance = new SpmEventHandler();

    /**
     * 处理原生事件 - spm 埋点数据
     *
     * @param data 埋点数据
     * @param callback 结果回调
     */
    @Override
    public final void handle(String data, BridgeCallback callback) {
        SpmEventData spmEventData = JsonConvertUtils.fromJson(data, SpmEventData.class);
        BridgeResponse response = new BridgeResponse();
        // This is only a starting value. It is read after the branch below, and only when no error
        // was set, so CLICK is never reported in place of an unrecognised type.
        SpmEventType spmEventType = SpmEventType.CLICK;
        if (spmEventData == null) {
            response.error = new BridgeError();
        } else {
            // The type is compared against each constant's getValue(). A payload whose type equals
            // SHOW's value selects SHOW, while a value matching none of them falls to the final
            // error branch.
            int eventType = spmEventData.getEventType();
            if (eventType == SpmEventType.SHOW.getValue()) {
                spmEventType = SpmEventType.SHOW;
            } else if (eventType == SpmEventType.CLICK.getValue()) {
                spmEventType = SpmEventType.CLICK;
            } else if (eventType == SpmEventType.LAUNCH.getValue()) {
                spmEventType = SpmEventType.LAUNCH;
            } else if (eventType == SpmEventType.SHARE.getValue()) {
                spmEventType = SpmEventType.SHARE;
            } else if (eventType == SpmEventType.SCROLL.getValue()) {
                spmEventType = SpmEventType.SCROLL;
            } else if (eventType == SpmEventType.SEARCH.getValue()) {
                spmEventType = SpmEventType.SEARCH;
            } else if (eventType == SpmEventType.LEAVE.getValue()) {
                spmEventType = SpmEventType.LEAVE;
            } else if (eventType == SpmEventType.EXCEPTION.getValue()) {
                spmEventType = SpmEventType.EXCEPTION;
            } else {
                response.error = new BridgeError();
            }
        }
        // This guard also covers a null payload, because that path sets an error, so getSpmCurr is
        // never called on null.
        if (response.error == null) {
            Analytics.trackSpm(false, spmEventType, spmEventData.getSpmCurr());
        }
        callback.respond(response);
    }
}
