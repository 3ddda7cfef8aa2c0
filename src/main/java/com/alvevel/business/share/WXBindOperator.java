/*
 * Handles the result of a bind request. BindTaskListener, attached to an HttpTask, first passes
 * the finished task to handleTaskFinish. On success it posts BindSucc on the default EventBus and
 * calls onBindSucc; on failure it passes the task's error message to onAuthToken. The bind
 * listener is cleared after either call, so it receives one outcome.
 */
package com.alvevel.business.share;

import cn.cydevex.web.WebAuthListeners;
import com.obvalia.network.HttpTask;

import de.greenrobot.event.EventBus;

import app.util.TypedValue2;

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

    public enum BindEvent{
        BindSucc,
    }

    static class BindTaskListener implements HttpTask.Listener {
        WXBindOperator operator;


        BindTaskListener(WXBindOperator o) {
            operator = o;
        }

        @Override
        public void onTaskFinish(HttpTask task) {
            WXBindOperator.handleTaskFinish(operator, task);
            if (task.m_result._succ) {
                // The event is posted whether or not a bind listener is registered.
                EventBus.getDefault().post(new TypedValue2(WXBindOperator.BindEvent.BindSucc));
                if (WXBindOperator.getBindListener(operator) != null) {
                    WXBindOperator.getBindListener(operator).onBindSucc();
                    WXBindOperator.clearListener(operator, null);
                }
            } else {
                if (WXBindOperator.getBindListener(operator) != null) {
                    WXBindOperator.getBindListener(operator).onAuthToken(task.m_result.errMsg());
                    WXBindOperator.clearListener(operator, null);
                }

            }
        }
    }
}
