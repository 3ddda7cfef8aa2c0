/*
 * Keeps a FIFO queue of report items, each a URL and a JSON body, and posts them one at a time
 * through HttpEngine; busy stops a second request from starting while one is in flight.
 */
package cn.cydevex.util.reporter;

import com.obvalia.network.HttpEngine;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

/**
 * 文件名: cn/cydevex/util/reporter/Reporter.java
 */
public class Reporter {

    private Queue queue = new LinkedList<>();
    private static Reporter instance = new Reporter();
    private boolean busy = false;

    private static class ReportItem {
        String url;
        JSONObject body;
    }

    private void sendNext() {
        if (busy || queue.size() == 0) {
            return;
        }

        // Peeked rather than removed, so a failed item stays at the head and is sent again on the
        // next sendNext.
        ReportItem item = (ReportItem) queue.peek();

        busy = true;
        HttpEngine.getInstance().httpPostAsync(item.url, item.body, new HttpEngine.HttpRequest.Callback() {
            @Override
            public void onComplete(final HttpEngine.Result result) {
                busy = false;
                if (result._succ) {
                    queue.poll();
                    sendNext();
                }
            }
        });
    }
}
