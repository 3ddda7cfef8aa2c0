/*
 * Debounces scroll events from a view and reports only after scrolling has stopped for three
 * seconds. The report runs on a dedicated HandlerThread and asks PageViewCache to update the
 * page's content view. Each scroll change removes the pending message and posts a new delayed one,
 * so only the last scroll in a burst leads to a report. cancel must be called when tracking ends,
 * to drop the pending message and quit the thread.
 */
package app.autotrack;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obvalia.autotracker.PageViewCache;
import com.obvalia.autotracker.util.TrackerLog;

class ScrollReporter implements ViewTreeObserver.OnScrollChangedListener {

    private final int messageWhat = 1;
    private final long delayMillis = 3000L;
    private View scrollView;
    private String pageName;
    private Handler handler;

    public ScrollReporter(String pageName, View view) {
        scrollView = view;
        this.pageName = pageName;
        initHandler();
    }

    private void initHandler() {
        try {
            // Each reporter starts its own background thread, which runs until cancel quits its
            // looper.
            HandlerThread handlerThread = new HandlerThread("ScrollListener");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == messageWhat) {
                        try {
                            TrackerLog.log("=======MSG_START_REPORT_SCROLL_VIEW_INFO");
                            // Looks up android.R.id.content under the tracked view; when that
                            // lookup returns null, nothing is reported.
                            View contentView = scrollView.findViewById(android.R.id.content);
                            if (contentView != null) {
                                TrackerLog.log("================");
                                PageViewCache.getInstance().updatePageView(pageName, contentView,true);
                            } else {
                                TrackerLog.log("=======view is null");
                            }
                        } catch (Exception e) {
                            TrackerLog.logError("MSG_START_REPORT_SCROLL_VIEW_INFO error");
                        }
                    }
                }
            };
        } catch (Exception e) {
        }
    }

    public void cancel() {
        // Removing the message before quitting keeps a queued report from running, and clearing
        // scrollView drops the reference to the view.
        handler.removeMessages(messageWhat);
        handler.getLooper().quit();
        scrollView = null;
    }

    @Override
    public void onScrollChanged() {
        TrackerLog.log("===========onScrollChanged");
        // Example: scrolls at 0 ms and at 2000 ms leave one message, which fires at 5000 ms.
        handler.removeMessages(messageWhat);
        handler.sendEmptyMessageDelayed(messageWhat, delayMillis);
    }
}
