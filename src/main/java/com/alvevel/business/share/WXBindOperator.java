package com.alvevel.business.share;

import cn.cydevex.web.WebAuthListeners;
import com.obvalia.network.HttpTask;

/**
 * Holds the bind listener for weixin binding.
 */
public abstract class WXBindOperator extends WebAuthListeners {

    static WebAuthListeners.BindListener getBindListener(WXBindOperator operator) {
        throw null;
    }

    static void handleTaskFinish(WXBindOperator operator, HttpTask task) {
        throw null;
    }

    static void clearListener(WXBindOperator operator, WebAuthListeners.BindListener listener) {
        throw null;
    }

    /**
     * Posted on the default EventBus after a bind request succeeds.
     */
    public enum BindEvent{
        BindSucc,
    }

}
