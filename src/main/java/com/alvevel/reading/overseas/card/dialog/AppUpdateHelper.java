/*
 * Decides when to remind the user to update and shows the reminder dialog.
 * shouldShowUpdateReminder checks a per-instance shown flag, an online config switch and a
 * timestamp kept in common preferences, and it saves the current time whenever it answers yes.
 * showUpdateDialog then builds a non-cancelable dialog whose update button opens the store page,
 * and it sets the flag so the same helper does not remind again.
 */
package com.alvevel.reading.overseas.card.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.DialogBuilder;
import com.alvevel.business.widget.dialog.BaseDialog;
import com.alvevel.inter.reading.R;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.utils.StringUtils;

import com.alvevel.business.app.BaseActivity;
import app.helper.stat.Analytics;

import org.jetbrains.annotations.NotNull;

public final class AppUpdateHelper {

    private final String timeSpKey;
    /**
     * Only showUpdateDialog sets this flag. It lives in this object, so a new helper starts with
     * it unset.
     */
    private boolean updateShown;

    @NotNull
    public final BaseActivity getActivity() {
        return this.activity;
    }

    public boolean shouldShowUpdateReminder() {
        if (this.updateShown) {
            return false;
        }
        if (!OnlineConfig.getInstance().getBoolean("update_reminder_version", false)) {
            return false;
        }
        String lastTime = AppInstances.getCommonPreferences().getString(this.timeSpKey, "");
        boolean isEmpty = lastTime == null || lastTime.length() == 0;

        long lastMillis;
        // With no stored time, the current time is saved and the reminder is due at once.
        if (isEmpty) {
            AppInstances.getCommonPreferences().edit().putString(this.timeSpKey, String.valueOf(System.currentTimeMillis())).apply();
            return true;
        } else {
            try {
                // If the stored value does not parse, false is returned and the value is left
                // unchanged, so the reminder stays off until that preference is rewritten.
                lastMillis = Long.parseLong(lastTime);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            // remind again once more than 24 hours have passed
            if ((System.currentTimeMillis() - lastMillis) / 1000.0 / 60.0 / 60.0 > 24) {
                // For example, 90,000,000 ms is 25 hours and passes, while exactly 24 hours fails
                // the strict comparison. Saving the new time here restarts the 24-hour window.
                AppInstances.getCommonPreferences().edit().putString(this.timeSpKey, String.valueOf(System.currentTimeMillis())).apply();
                return true;
            }
            return false;
        }
    }

    public void showUpdateDialog() {
        DialogBuilder builder = new DialogBuilder(this.activity);
        builder.setSimpleTitle(StringUtils.getString(this.activity, R.string.update_dl_title));
        builder.setMessage(StringUtils.getString(this.activity, R.string.update_dl_msg));
        builder.setCancelable(false);
        builder.setPositiveColor(Color.parseColor("#ff9b37"));
        builder.setPositiveButton(StringUtils.getString(this.activity, R.string.update_dl_update),
                new ButtonClickListener() {
                    @Override
                    public final void onButtonClick(BaseDialog dialog, int which) {
                        dialog.dismiss();
                        Analytics.logEvent("upgrade_alert", "click_upgrade");
                        String packageName = AppUpdateHelper.this.getActivity().getPackageName();
                        try {
                            // The market: scheme is tried first. If no activity handles it, the
                            // https store page for the same package name is opened instead.
                            AppUpdateHelper.this.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            AppUpdateHelper.this.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }

                    }
                });
        // The next-time and close actions use shared stateless listeners. Both dismiss the dialog
        // and log the same click_later event.
        builder.setNegativeButton(StringUtils.getString(this.activity, R.string.update_dl_next_time), UpdateLaterListener.INSTANCE);
        builder.setCloseListener(UpdateCloseListener.INSTANCE);
        builder.show();
        Analytics.logEvent("upgrade_alert", "visit");
        this.updateShown = true;
    }


    public AppUpdateHelper(@NotNull BaseActivity activity) {
        super();
        this.activity = activity;
        this.timeSpKey = "update_time_sp_key";
    }

    @NotNull
    private final BaseActivity activity;
}
