/*
 * Shared stateless handler for the update dialog's next-time button. It logs the "upgrade_alert"
 * click_later event and then dismisses the dialog, using the single instance created in the static
 * initializer.
 */
package com.alvevel.reading.overseas.card.dialog;

import com.alvevel.business.widget.ButtonClickListener;
import com.alvevel.business.widget.dialog.BaseDialog;

import app.helper.stat.Analytics;

final class UpdateLaterListener implements ButtonClickListener {
    public static final UpdateLaterListener INSTANCE;

    @Override
    public final void onButtonClick(BaseDialog dialog, int which) {
        Analytics.logEvent("upgrade_alert", "click_later");
        dialog.dismiss();
    }

    UpdateLaterListener() {
    }

    static {
        UpdateLaterListener listener = new UpdateLaterListener();
        INSTANCE = listener;
    }
}
