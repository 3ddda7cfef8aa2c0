/*
 * Records one visit to a page. onPageEnter reads the name and decor-view tag from an Activity,
 * stamps the start and builds the base SpmInfo. markReadyTime, onPageExit and markDestroy stamp
 * later moments on the same elapsedRealtime clock. The getters subtract these stamps, so each is
 * meaningful only once both of its stamps are set.
 */
package app.trace;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvalia.autotracker.AutoTrackerConfig;
import com.obvalia.log.ReportCache;
import com.obvalia.log.model.SpmInfo;

public class PageVisit {
    private long startTime = 0; // 记录伊始时间

    public long readyTime = 0; // 就绪时间
    public long endTime = 0; // 离去时间
    public long destroyTime = 0; // 销毁时间

    public int sequence = 0;
    private long duration = 0; // 页面停留时间
    private String className;
    private String pageName; // 完整页面类名
    private String pageKey; // pageName+hashCode

    private int endCount = 0; // 离开次数
    public boolean tracking = true;
    public String pageTag = null; // 页面标签，取自 DecorView 的 tag

    public SpmInfo spmInfo = null; // 页面基础信息
    public SpmInfo exposureSpm = null;
    public SpmInfo clickSpm = null;

    public PageVisit() {
    }

    /**
     * Runs only while pageName is still empty, so a later call keeps the first name and key. For
     * "main.HomeActivity" with hash 123, className becomes "HomeActivity" and pageKey
     * "main.HomeActivity123". A name with no dot is used whole as className.
     */
    private void initPageName(String pageName, int hashKey) {
        if (TextUtils.isEmpty(this.pageName)) {

            this.pageName = pageName;

            String[] src = pageName.split("\\.");
            className = src[src.length - 1];

            pageKey = this.pageName + hashKey;
        }
    }

    public long getDuration() {
        // Computes the span here if onPageExit has not filled it yet but both stamps exist.
        if (duration == 0 && startTime != 0 && endTime != 0) {
            duration = endTime - startTime;
        }
        return duration;
    }

    public String getPageKey() {
        return pageKey;
    }

    public String getClassName() {
        return className;
    }

    public long getActiveDuration() {
        return endTime - readyTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTeardownDuration() {
        return destroyTime - endTime;
    }


    public void onPageEnter(Object activity) {

        if (activity instanceof Activity) {
            Log.d("==========", "getLocalClassName: " + ((Activity) activity).getLocalClassName() + " ComponentName" + ((Activity) activity).getComponentName() + " OpPackageName: " + ((Activity) activity).getOpPackageName());
            initPageName(((Activity) activity).getLocalClassName(), activity.hashCode());

            View view = ((Activity) activity).getWindow().getDecorView();
            Object tag = view.getTag(ReportCache.getFirstResId());
            // Only a String stored under that resource id is taken; any other value leaves pageTag
            // unchanged.
            if (tag != null && tag instanceof String) {
                this.pageTag = (String) tag;
            }
        }
        startTime = SystemClock.elapsedRealtime();

        spmInfo = new SpmInfo();
        spmInfo.setA(String.valueOf(AutoTrackerConfig.getSpmA()));
        // className is still null when no Activity was passed in, so B is null in that case.
        spmInfo.setB(className);


    }

    public void onPageExit() {
        endTime = SystemClock.elapsedRealtime();

        // Only the first exit sets duration; later exits still update endTime and endCount.
        if (duration == 0) {
            duration = endTime - startTime;
        }

        endCount++;
    }

    public void markReadyTime() {
        readyTime = SystemClock.elapsedRealtime();
    }

    public void markDestroy() {
        destroyTime = SystemClock.elapsedRealtime();
    }



}
