/*
 * Shows trial-VIP dialogs gated by an online switch and by per-user preference counters.
 * `checkTrialBookAlert` sits in front of opening a book. Its callback runs either directly or
 * after the user reads on or closes the dialog. `showTrialAlert` shows a one-time notice.
 */
package com.obvalia.daltenix.main.controller;

import android.app.Activity;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.StandDialogBuilder;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;

import app.config.VipService;
import res.Drawables;
import res.Strings;
import router.Router;
import app.study.callback.ServiceRegistry;

public abstract class TrialVipHelper {

    /**
     * Uses the online config value, defaulting to enabled when it is not set.
     */
    public static boolean isFirstDayTrialEnabled() {
        return OnlineConfig.getInstance().getBoolean(
                "showFirstDaytryVip_android",
                true
        );
    }

    public static boolean isTrialVipAvailable() {
        return isFirstDayTrialEnabled() && isVipUser();
    }

    public static boolean isVipUser() {
        VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        return vipService != null && vipService.isExpired();
    }

    /**
     * Opens "/daltenix/membercenter?channel=12&scene=1".
     */
    public static void openMemberCenter(Activity activity) {
        Router
                .getInstance()
                .open(
                        activity,
                        "/daltenix/membercenter?channel=" + 12 + "&scene=" + 1
                );
    }

    public interface TrialCallback {
        void onSuccess();
    }

    public static void checkTrialBookAlert(final Activity activity, final TrialCallback callback) {
        // 先对计次进行解析
        int counter = PreferenceCounter.getCounter("k_times_trial_vip_book_alert");
        // The counter stops growing at 10, which bounds the preference writes. Only the value 1
        // matters for showing the dialog.
        if (counter < 10) {
            PreferenceCounter.incrementCounter("k_times_trial_vip_book_alert");
        }
        VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
        // 计次取的是本次累加前的值，即第二次打开绘本时提示
        if (counter == 1 && isFirstDayTrialEnabled() && activity instanceof FragmentActivity &&
                (vipService == null || vipService.isExpired())) {
            new StandDialogBuilder((FragmentActivity) activity)
                    .setCancelable(false)
                    .setPicRightPad(Color.parseColor("#32D2FF"))
                    .setUmengEventId("trial_two_book_alert")
                    .setPicResId(Drawables.trialBookAlertPic)
                    .setTitleRes(Strings.trialBookAlertTitle)
                    .setNegativeRes(
                            Strings.trialBookAlertRead,
                            new ButtonClickListener() {
                                @Override
                                public void onClick(BaseStandardDialog dialog, int which) {
                                    dialog.dismiss();
                                    callback.onSuccess();
                                }
                            })
                    .setPositiveRes(
                            Strings.trialBookAlertOpen,
                            new ButtonClickListener() {
                                @Override
                                public void onClick(BaseStandardDialog dialog, int which) {
                                    dialog.dismiss();
                                    openMemberCenter(activity);
                                }
                            }
                    )
                    .setCloseListener(new ButtonClickListener() {
                        @Override
                        public void onClick(BaseStandardDialog dialog, int which) {
                            dialog.dismiss();
                            callback.onSuccess();
                        }
                    })
                    .show();
        } else {
            callback.onSuccess();
        }
    }

    public static void showTrialAlert(final FragmentActivity activity) {
        int counter = PreferenceCounter.getCounter("k_times_trial_vip_alert");
        // Shown at most once per user: the counter is raised before the dialog appears, so later
        // calls see 1 and skip it.
        if (isFirstDayTrialEnabled() && counter <= 0) {
            PreferenceCounter.incrementCounter("k_times_trial_vip_alert");
            new StandDialogBuilder(activity)
                    .setCancelable(false)
                    .setUmengEventId("trial_alert")
                    .setPicResId(Drawables.trialAlertPic)
                    .setTitleRes(Strings.trialAlertTitle)
                    .setNegativeRes(
                            Strings.trialAlertConfirm,
                            new ButtonClickListener() {
                                @Override
                                public void onClick(BaseStandardDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }
    }
}
