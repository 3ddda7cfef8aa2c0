/*
 * Listens for an HttpTask to finish and reads the success flag from its result.
 */
package com.alvevel.business.share;

import com.obvalia.network.HttpTask;

class ShareOperator$1 implements HttpTask.Listener {
    ShareListener reportListener;


    ShareOperator$1(ShareListener listener) {
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        boolean succ = task.m_result._succ;
    }
}
