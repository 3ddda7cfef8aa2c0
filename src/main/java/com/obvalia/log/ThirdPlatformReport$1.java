/*
 * HttpTask listener whose onTaskFinish ignores the finished task.
 */
package com.obvalia.log;

import com.obvalia.network.HttpTask;

class ThirdPlatformReport$1 implements HttpTask.Listener {
   @Override
   public void onTaskFinish(HttpTask task) {}
}
