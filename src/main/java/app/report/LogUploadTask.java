/*
 * Runs one upload round: merges the given events with cached ones and posts them. When the reply
 * parses as JSON with code 0, it clears the cache; otherwise it stores the batch back. Any
 * throwable is caught, so a failure never escapes run.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

final class LogUploadTask implements Runnable {
    private Context context;
    private List logs;
    private int logLevel;

    LogUploadTask(Context context, List logs, int logLevel) {
        this.context = context;
        this.logs = logs;
        this.logLevel = logLevel;
    }

    @Override
    public final void run() {
        try {
            Queue queue = LogReporter.mergeCache(context, logs, logLevel);
            if (!queue.isEmpty()) {
                String resp = LogReporter.buildPayload(context, queue);
                JSONObject respObject = null;
                int respCode = -1;
                try {
                    if (!TextUtils.isEmpty(resp)) {
                        respObject = new JSONObject(resp);
                        respCode = respObject.getInt("code");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty reply, invalid JSON, a missing code or any nonzero code counts as
                // failure and keeps the events for a later round.
                if (respObject != null && respCode == 0) {
                    LogReporter.clearCache(context);
                    queue.clear();
                } else {
                    LogReporter.saveToCache(context, queue, logLevel);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }
}
