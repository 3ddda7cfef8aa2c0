/*
 * Keeps the in-flight recommendation request so that cancelRequest can cancel it. The task field
 * is package-visible so the response listener can clear it.
 */
package com.obvalia.daltenix.learn.controller.end;

import com.obvalia.network.HttpTask;

public class RecommendLoader {
    HttpTask task;

    public interface RecommendCallback {

    }

    public void cancelRequest() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

}
