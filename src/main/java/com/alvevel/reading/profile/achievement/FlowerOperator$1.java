/*
 * HTTP task listener with a FlowerListener field; its finish handler only checks whether the
 * result succeeded.
 */
package com.alvevel.reading.profile.achievement;

import com.obvalia.network.HttpTask;

class FlowerOperator$1 implements HttpTask.Listener {
    FlowerListener listener;

    FlowerOperator$1(FlowerListener listener) {
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        if(task.m_result._succ){
        }
    }
}
