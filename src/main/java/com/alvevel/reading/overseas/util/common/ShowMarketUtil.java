/*
 * Shows a rating prompt over the current top activity after a delay, on the main thread. The top
 * activity is captured at call time, and the method returns without scheduling anything if there
 * is none. An analytics event is reported when the prompt is shown and another for the chosen
 * button. Confirm also opens the device's app market page.
 */
package com.alvevel.reading.overseas.util.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.widget.NoTitleAlert;
import com.alvevel.reading.overseas.R;
import com.obvalia.data.AppLifeMgr;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.UserInfo;

public class ShowMarketUtil {

    public static void showOpenMarketDialog(final long delayTime, final UserInfo onlineServiceInfo) {
        final Activity activity = AppLifeMgr.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        // Runs on the main looper after delayTime milliseconds and uses the captured activity even
        // if it is no longer on top by then.
        handler.postDelayed(new Runnable() {
            public void run() {

                UMAnalyticsHelper.reportEvent(activity, "Main_Page", "好评弹框弹出");
                Activity tmpActivity = activity;
                if (tmpActivity != null) {
                    NoTitleAlert noTitleAlert = NoTitleAlert.show(tmpActivity, tmpActivity.getString(
                            R.string.love_palfish_reading
                    ), new NoTitleAlert.QueryResultListener() {
                        public void onQueryResultClick(NoTitleAlert.NoTitleAlertStatus status) {
                            Activity tempActivity = activity;
                            if (tempActivity != null) {
                                // Confirm opens the market and returns, cancel only records its
                                // event, and any other status is ignored.
                                if (status == NoTitleAlert.NoTitleAlertStatus.kConfirm) {
                                    DeviceUtils.openAppMarket(tempActivity);
                                    UMAnalyticsHelper.reportEvent(activity, "Main_Page", "好评弹框点击给五星");
                                    return;
                                }
                                if (status == NoTitleAlert.NoTitleAlertStatus.kCancel) {
                                    UMAnalyticsHelper.reportEvent(tempActivity, "Main_Page", "好评弹框点击吐槽");
                                }
                            }
                        }
                    });
                    // Button labels and the confirm colour are set after show returns, and only
                    // when an alert was created.
                    if (noTitleAlert != null) {
                        noTitleAlert.setConfirmText(activity.getString(R.string.love_palfish_reading_comment));
                        noTitleAlert.setCancelText(activity.getString(R.string.love_palfish_reading_feedback));
                        noTitleAlert.setConfirmTextColor(R.color.main_blue);
                    }
                }
            }
        }, delayTime);
    }
}
