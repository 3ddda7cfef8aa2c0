/*
 * Shared stateless handler for the update dialog's close control. It dismisses the dialog and then
 * logs the "upgrade_alert" click_later event, the same event that the next-time button logs.
 */
package com.alvevel.reading.overseas.card.dialog;

import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.dialog.BaseDialog;

import app.helper.stat.Analytics;

final class UpdateCloseListener implements ButtonClickListener {
    public static final UpdateCloseListener INSTANCE;

    @Override
    public final void onButtonClick(BaseDialog dialog, int which) {
        dialog.dismiss();
        Analytics.logEvent("upgrade_alert", "click_later");
    }

    UpdateCloseListener() {
    }

    static {
        UpdateCloseListener listener = new UpdateCloseListener();
        INSTANCE = listener;
    }
}
