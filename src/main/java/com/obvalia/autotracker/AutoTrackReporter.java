/*
 * Turns launch, leave, scroll and show signals into buried event objects and hands them to
 * UMAnalyticsHelper. Each public report method returns early unless SensorsDataAPI's instance says
 * it is enabled, and show and scroll events also need their TrackerRuntime switch. Launch, leave
 * and scroll build a one-element SPM array from the app id and a page name with empty C and D
 * parts. All buried events meet in reportBuriedEvent, while init and enable-state reports use a
 * plain event call and swallow any exception.
 */
package com.obvalia.autotracker;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.buried.BaseEvent;
import com.obvalia.data.buried.BuriedAutoTrack;
import com.obvalia.data.buried.LaunchEvent;
import com.obvalia.data.buried.LeaveEvent;
import com.obvalia.data.buried.ScrollEvent;
import com.obvalia.data.buried.ShowEvent;
import com.obvalia.log.model.SpmInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public abstract class AutoTrackReporter
{
    public static boolean enabled = false;

    /**
     * Classifies how the app was opened. No intent or no data URI gives APP. A callback extra
     * containing "/mi/", a route or out_uri extra, or a callBackParameter from the extras or URI
     * query gives PUSH. Anything else gives URL, so an intent carrying only a data URI with no
     * such extras or query parameter yields URL.
     */
    private static String resolveLaunchSource(Intent intent)
    {
        if (intent != null && intent.getData() != null)
        {
            Uri uri = intent.getData();
            String callback = intent.getStringExtra("callBackParameter");
            // The extra wins; the URI query parameter is read only when the extra is missing or
            // empty.
            if (TextUtils.isEmpty(callback))
            {
                callback = uri.getQueryParameter("callBackParameter");
            }

            String type = intent.getStringExtra("callback");
            if (!TextUtils.isEmpty(type) && type.contains("/mi/"))
            {
                return LaunchEvent.LAUNCH_SOURCE_PUSH;
            }
            else
            {
                String route = intent.getStringExtra("route");
                String scheme = intent.getStringExtra("out_uri");
                if (!TextUtils.isEmpty(route) || !TextUtils.isEmpty(scheme))
                {
                    return LaunchEvent.LAUNCH_SOURCE_PUSH;
                }
                else
                {
                    return (!TextUtils.isEmpty(callback)) ? LaunchEvent.LAUNCH_SOURCE_PUSH : LaunchEvent.LAUNCH_SOURCE_URL;
                }
            }
        }
        else
        {
            return LaunchEvent.LAUNCH_SOURCE_APP;
        }
    }



    static void reportInit()
    {
        try
        {

            Map map = new HashMap();

            UMAnalyticsHelper.reportEvent(AutoTrackerState.application, "AutoTrack", "init");
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * A null or empty key sends a standard buried event, and a non-empty key sends a custom one
     * carrying that key. Both use the AUTOPOINT code and pass the static enabled flag through.
     */
    static void reportBuriedEvent(BaseEvent event, String key, SpmInfo[] spmInfos)
    {
        if (TextUtils.isEmpty(key)) {
            UMAnalyticsHelper.reportEventBuried(enabled, event, BuriedAutoTrack.AUTOPOINT.getCode(), spmInfos);
        } else {
            UMAnalyticsHelper.reportCustomBuried(enabled, event, BuriedAutoTrack.AUTOPOINT.getCode(), key, spmInfos);
        }
    }


    public static void reportShowEvent(String name, long param, String key, SpmInfo[] spmInfos)
    {
        if (!SensorsDataAPI.getInstance().isEnabled()){
            return;
        }

        SensorsDataAPI.getInstance();
        if (!TrackerRuntime.showEnabled) {
            return;
        } else {
            ShowEvent showEvent = new ShowEvent();
            showEvent.setPageSourceID(param);
            showEvent.setPageSource(name);
            showEvent.setPageType("NATIVE");
            showEvent.setAction("UNKOWN");
            showEvent.setShowType("ELEMENT");
            reportBuriedEvent(showEvent, key, spmInfos);

        }
    }

    static void reportEnableState(boolean enable, String channel)
    {
        try
        {
            Map map = new HashMap();
            map.put("channel", channel);
            UMAnalyticsHelper.reportEvent(AutoTrackerState.application, "AutoTrack", enable ? "enable" : "disable", map);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Source is set only for a non-null intent. isFirstStart selects the LAUNCH_MODE_CODE or warm
     * mode, and PageStack passes its notFromRecent flag in this position.
     */
    public static void reportLaunchEvent(Intent intent, long costTime, boolean isFirstStart, String lauchUrl)
    {
        if (!SensorsDataAPI.getInstance().isEnabled()){
            return;
        }

        Log.d("TrackerLog", "reportLauncher name " + lauchUrl + " costtime " + costTime + " isFirstStart " + isFirstStart);

        LaunchEvent launchEvent = new LaunchEvent();
        if (intent != null) {
            launchEvent.setSource(resolveLaunchSource(intent));
        }
        launchEvent.setTargetUrl(lauchUrl);
        launchEvent.setTimeCost(costTime);
        SpmInfo[] spmInfos = new SpmInfo[1];
        spmInfos[0] = new SpmInfo();
        spmInfos[0].setA(String.valueOf(AppContext.getAppId()));
        spmInfos[0].setB(String.valueOf(lauchUrl));
        spmInfos[0].setC("");
        spmInfos[0].setD("");
        if (isFirstStart) {
            launchEvent.setMode(LaunchEvent.LAUNCH_MODE_CODE);
        } else {
            launchEvent.setMode(LaunchEvent.LAUNCH_MODE_WARM);
        }
        reportBuriedEvent(launchEvent, null, spmInfos);
    }

    public static void reportLeaveEvent(long startTs, long endTs, String pageUrl)
    {
        if (!SensorsDataAPI.getInstance().isEnabled()){
            return;
        }
        LeaveEvent leaveEvent = new LeaveEvent();
        leaveEvent.setPageType("NATIVE");
        leaveEvent.setStartTs(startTs);
        leaveEvent.setEndTs(endTs);
        // Duration is the plain difference: startTs 1000 and endTs 4500 give 3500.
        leaveEvent.setDuration(endTs - startTs);
        SpmInfo[] spmInfos = new SpmInfo[1];
        spmInfos[0] = new SpmInfo();
        spmInfos[0].setA(String.valueOf(AppContext.getAppId()));
        spmInfos[0].setB(String.valueOf(pageUrl));
        spmInfos[0].setC("");
        spmInfos[0].setD("");
        reportBuriedEvent(leaveEvent, null, spmInfos);
    }

    public static void reportScrollEvent(String scrollPageUrl, double distance) {
        if (!SensorsDataAPI.getInstance().isEnabled()){
            return;
        }
        SensorsDataAPI.getInstance();
        if (!TrackerRuntime.scrollEnabled) {
            return;

        } else {
            SpmInfo[] spmInfos = new SpmInfo[1];
            spmInfos[0] = new SpmInfo();
            spmInfos[0].setA(String.valueOf(AppContext.getAppId()));
            spmInfos[0].setB(String.valueOf(scrollPageUrl));
            spmInfos[0].setC("");
            spmInfos[0].setD("");
            ScrollEvent scrollEvent = new ScrollEvent();
            // Divides by 750 and rounds half-up (mode 4) to three decimals: a distance of 1000
            // gives 1.333, and 1125 gives 1.5.
            double offset = new BigDecimal(distance / 750.0D).setScale(3, 4).doubleValue();
            scrollEvent.setOffset(offset);
            reportBuriedEvent(scrollEvent, null, spmInfos);

        }
    }

    public static void reportPageShowEvent(int actionType, String viewName, long param, long startTs, String pageTag, SpmInfo[] spminfos)
    {
        if (!SensorsDataAPI.getInstance().isEnabled()){
            return;
        }

        ShowEvent showEvent = new ShowEvent();
        showEvent.setShowType("PAGE");
        showEvent.setPageType("NATIVE");
        showEvent.setPageSource(viewName);
        showEvent.setPageSourceID(param);
        // Action codes: 1 is ENTER, 2 is RESUME with startTs stored as time cost, and 3 is LEAVE
        // with startTs stored as stay length; anything else is UNKOWN. PageStack.reportPageStatus
        // passes its computed cost in the startTs position.
        if (actionType != 1) {
            if (actionType != 2) {
                if (actionType != 3) {
                    showEvent.setAction("UNKOWN");
                } else {
                    showEvent.setAction("LEAVE");
                    showEvent.setStayLength(startTs);
                }
            } else {
                showEvent.setAction("RESUME");
                showEvent.setTimeCost(startTs);
            }
        } else {
            showEvent.setAction("ENTER");
        }
        reportBuriedEvent(showEvent, pageTag, spminfos);

    }
}
