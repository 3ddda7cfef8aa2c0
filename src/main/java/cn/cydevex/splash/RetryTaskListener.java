/*
 * Handles the finished retry request for splash data and picks one of three outcomes. A successful
 * result goes to SplashManager for parsing. An HTTP success without data clears the cached splash
 * files on the manager's executor. Any other failure is reported with the error code and, when
 * present, the request's JSON parameters.
 */
package cn.cydevex.splash;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Logger2;

/**
 * 重试请求回调
 */
class RetryTaskListener implements HttpTask.Listener {

    final SplashManager manager;

    RetryTaskListener(SplashManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        // A missing result is only reported, and no cache is touched.
        if (result == null) {
            manager.report("task result is null");
            return;
        }
        if (result._succ) {
            Logger2.debug("retry task get splash");
            SplashManager.handleResult(manager, task.m_result);
        } else {
            if (result.isHttpSucc()) {
                Logger2.debug("retry task get splash no data " + task.m_result._errorCode);
                // Deletion runs on the manager's single-thread executor, so it is queued in order
                // with the JSON saves that parseResult submits.
                SplashManager.getExecutor(manager).execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.debug("remove cache");
                        try {
                            SplashManager.clearSplashFiles(manager);
                        } catch (Exception e){
                            Logger2.debug("remove cache fail " + e.toString());
                        }
                    }
                });
            } else {
                Logger2.debug("retry task get splash error: " + task.m_result._errorCode);
                StringBuilder builder = new StringBuilder();
                builder.append("get splash info error, error code: ").append(task.m_result._errorCode);
                if (task.getJsonObject() != null) {
                    builder.append(" params: ").append(task.getJsonObject().toString());
                }
                manager.report(builder.toString());
            }
        }
    }
}
