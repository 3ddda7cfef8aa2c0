/*
 * Registers the two tracking bridge handlers under the "userTrack" namespace. "eventTagLog" is
 * routed to the custom event handler and "log" to the SPM handler.
 */
package com.alvevel.reading.flutter.bridge;

import base.core.hybrid.bridge.BridgeRegistry;

public final class UserTrackReporter {

    /* 全局单例 */
    public static final UserTrackReporter shared = new UserTrackReporter();

    private UserTrackReporter() {
    }

    /**
     * 注册自定义事件埋点处理
     */
    private void reportEventTag() {
        BridgeRegistry.register("userTrack", "eventTagLog", EventTagHandler.instance);
    }

    /**
     * 注册 spm 事件埋点处理
     */
    private void reportSpmEvent() {
        BridgeRegistry.register("userTrack", "log", SpmEventHandler.instance);
    }

    /**
     * 注册全部埋点处理
     */
    public void reportAll() {
        // Callers can trigger these registrations only through this method, because the two
        // individual methods are private.
        reportEventTag();
        reportSpmEvent();
    }
}
