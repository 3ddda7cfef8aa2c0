/*
 * An HTTP task listener that ignores the finished task.
 */
package com.alvevel.business.widget.standdlg;

import com.obvalia.network.HttpTask;

class CommenAlertOperatorTaskListener implements HttpTask.Listener {
    @Override
    public void onTaskFinish(HttpTask httpTask) {
    }
}
