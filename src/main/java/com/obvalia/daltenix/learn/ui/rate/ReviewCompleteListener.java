/*
 * Handles the end of the in-app review flow and uses the time since the review request to choose
 * between opening the store page and reporting the time spent.
 */
package com.obvalia.daltenix.learn.ui.rate;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.obvalia.data.UMAnalyticsHelper;

import java.util.HashMap;
import java.util.Map;

class ReviewCompleteListener implements OnCompleteListener {

    final GoogleRateAlertDlg owner;
    final long startTime;

    ReviewCompleteListener (GoogleRateAlertDlg dlg, long time) {
        owner = dlg;
        startTime = time;
    }

    @Override
    public void onComplete(Task task) {
        // Counted from the review request, not from the flow launch: 800 ms opens the store, while
        // 5000 ms reports time_spent "5000".
        long time = System.currentTimeMillis() - startTime;
        // A review flow that returns within a second falls back to the store page
        if (time < 1000) {
            owner.openPlayStore();
        } else {
            Map<String, String> map = new HashMap<>(1);
            map.put("time_spent", String.valueOf(time));

            UMAnalyticsHelper.reportEvent(owner.getContext(), "rate_alert", "rate_in_app", map);
        }
    }
}
