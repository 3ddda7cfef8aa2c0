/*
 * Decides whether to show trial-membership dialogs and builds them with DialogBuilder. Each dialog
 * is gated by an online-config flag that defaults to true. The finish and two-book alerts are also
 * gated by the VipProfile from ServiceRegistry. The start and two-book alerts use per-user
 * ReadCounter counters to limit how often they appear. Buttons open the member-center route,
 * finish the activity, or let the caller continue through Callback.
 */
package com.obvalia.daltenix.main.section;

import android.app.Activity;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import app.study.callback.ServiceRegistry;
import app.service.profile.VipProfile;
import app.util.DrawableRes2;
import app.daltenix.StringRes;
import router.Router;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.DialogBuilder;
import com.alvevel.business.widget.dialog.BaseDialog;

public class TrialVipAlerts {

    public static boolean isTrialVipEnabled() {
        return OnlineConfig.getInstance().getBoolean("showFirstDaytryVip_android", true);
    }

    /**
     * True only when the flag is on and a profile exists whose isAutoPlay is true.
     */
    public static boolean isTrialVipAvailable() {
        return isTrialVipEnabled() && isCurrentUserVip();
    }

    public static boolean isCurrentUserVip() {
        VipProfile vipProfile = (VipProfile) ServiceRegistry.getObject("/profile/user");
        return vipProfile != null && vipProfile.isAutoPlay();
    }

    public static void openMemberCenter(Activity activity) {
        Router.getInstance().open(activity, "/daltenix/membercenter?channel=12&scene=1");
    }

    /**
     * Returns true when the dialog is shown. A missing profile still shows it. Every button
     * dismisses the dialog and finishes the activity; the positive one opens the member center
     * first.
     */
    public static boolean showTrialFinishAlert(final FragmentActivity activity) {
        VipProfile vipProfile = (VipProfile) ServiceRegistry.getObject("/profile/user");
        // Reads as !enabled || (profile != null && !autoPlay), since && binds tighter than ||.
        if (!isTrialVipEnabled() || vipProfile != null && !vipProfile.isAutoPlay()) {
            return false;
        }
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setCancelable(false);
        builder.setStatsLabel("trial_record_finish_alert");
        builder.setTitleRes(DrawableRes2.pb_img_dlg_trial_picbook_continue);
        builder.setMessageRes(StringRes.os_pb_trial_vip_alert_continue_content);
        builder.setPositiveButtonRes(StringRes.os_pb_title_become_vip, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, int which) {
                dialog.dismiss();
                openMemberCenter(activity);
                activity.finish();
            }
        });
        builder.setNegativeButtonRes(StringRes.os_pb_title_later, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.setCloseListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.show();
        return true;
    }

    public static void showTwoBookTrialAlert(final Activity activity, final Callback callback) {
        // times keeps the value from before the increment, and the counter stops growing at 10.
        // The first call sees 0 and stores 1. The second sees 1 and may show the dialog. Later
        // calls see 2 or more and skip.
        int times = ReadCounter.getTimes("k_times_trial_vip_book_alert");
        if (times < 10) {
            ReadCounter.incrementTimes("k_times_trial_vip_book_alert");
        }
        VipProfile vipProfile = (VipProfile) ServiceRegistry.getObject("/profile/user");
        // Every skip path calls onSuccess at once so the caller goes on. The instanceof test
        // guards the FragmentActivity cast below.
        if (times != 1 || !isTrialVipEnabled() || !(activity instanceof FragmentActivity)
                || vipProfile != null && !vipProfile.isAutoPlay()) {
            callback.onSuccess();
            return;
        }
        DialogBuilder builder = new DialogBuilder((FragmentActivity) activity);
        builder.setCancelable(false);
        builder.setPositiveColor(Color.parseColor("#32D2FF"));
        builder.setStatsLabel("trial_two_book_alert");
        builder.setTitleRes(DrawableRes2.pb_img_dlg_trial_two_book);
        builder.setMessageRes(StringRes.os_pb_trial_vip_alert_two_book_content);
        builder.setPositiveButtonRes(StringRes.os_pb_title_continue_reading, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, int which) {
                dialog.dismiss();
                callback.onSuccess();
            }
        });
        // This button does not call the callback, so the caller does not continue on this path.
        builder.setNegativeButtonRes(StringRes.os_pb_title_become_vip, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, int which) {
                dialog.dismiss();
                openMemberCenter(activity);
            }
        });
        builder.setCloseListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, int which) {
                dialog.dismiss();
                callback.onSuccess();
            }
        });
        builder.show();
    }

    /**
     * The counter is raised before the dialog is built, so the dialog shows at most once per user.
     * When the flag is off the counter is left at 0, so a later enabled call can still show it.
     * VipProfile is not checked here.
     */
    public static void showTrialStartAlert(final FragmentActivity activity) {
        int times = ReadCounter.getTimes("k_times_trial_vip_alert");
        if (!isTrialVipEnabled() || times > 0) {
            return;
        }
        ReadCounter.incrementTimes("k_times_trial_vip_alert");
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setCancelable(false);
        builder.setStatsLabel("trial_alert");
        builder.setTitleRes(DrawableRes2.pb_img_dlg_trial_vip);
        builder.setMessageRes(StringRes.os_pb_trial_vip_alert_content);
        builder.setPositiveButtonRes(StringRes.os_pb_title_try_now, new ButtonClickListener() {
            @Override
            public void onButtonClick(BaseDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Tells the caller of showTwoBookTrialAlert that it may continue, whether or not a dialog was
     * shown.
     */
    public interface Callback {
        void onSuccess();
    }
}
