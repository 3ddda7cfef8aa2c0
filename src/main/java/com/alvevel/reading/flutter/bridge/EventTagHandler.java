/*
 * Decodes a JSON bridge payload into an event and tag record and forwards it to
 * Analytics.trackEvent as a custom event with the application context. Payloads that fail to
 * decode or are incomplete are answered with an error instead. A response goes back through the
 * callback whether or not anything was tracked.
 */
package com.alvevel.reading.flutter.bridge;

import android.text.TextUtils;

import com.alvevel.business.util.JsonConvertUtils;
import com.alvevel.reading.flutter.model.EventTagData;
import com.obvalia.utils.AppContext;

import base.core.analytics.Analytics;
import base.core.hybrid.bridge.BridgeCallback;
import base.core.hybrid.bridge.BridgeError;
import base.core.hybrid.bridge.BridgeHandler;
import base.core.hybrid.bridge.BridgeResponse;

final class EventTagHandler implements BridgeHandler {
    /* 全局单例 */
    public static final EventTagHandler instance = new EventTagHandler();

    /**
     * 处理原生事件-自定义事件埋点
     *
     * @param data 埋点数据
     * @param callback 结果回调
     */
    @Override
    public final void handle(String data, BridgeCallback callback) {
        EventTagData eventTagData = JsonConvertUtils.fromJson(data, EventTagData.class);
        BridgeResponse response = new BridgeResponse();
        // Both event and tag must be non-empty; param is passed through without any check.
        if (eventTagData == null || TextUtils.isEmpty(eventTagData.getEvent()) || TextUtils.isEmpty(eventTagData.getTag())) {
            response.error = new BridgeError();
        } else {
            Analytics.trackEvent(AppContext.getContext(), eventTagData.getEvent(), eventTagData.getTag(), eventTagData.getParam());
        }
        callback.respond(response);
    }
}
