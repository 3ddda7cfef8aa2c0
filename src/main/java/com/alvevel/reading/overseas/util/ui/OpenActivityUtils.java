/*
 * Builds an Intent that opens MainActivity from the application context. It carries an integer
 * ActivityType code and an optional Bundle as extras. ActivityType.valueOf(int) turns such a code
 * back into a constant.
 */
package com.alvevel.reading.overseas.util.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alvevel.reading.overseas.app.application.AppController;
import com.alvevel.reading.overseas.app.main.MainActivity;

public class OpenActivityUtils {

    public static final String kKeyActivityType = "ActivityType";

    public static Intent getIntent(ActivityType type, Bundle bundle) {
        Intent intent = new Intent(AppController.instance().getApplication(), MainActivity.class);
        // The context is the Application, not an Activity, so Android needs NEW_TASK to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(kKeyActivityType, type.toInt());
        if (bundle != null) {
            // The extra is left out when bundle is null, so the receiver must handle its absence.
            intent.putExtra(kKeyBundle, bundle);
        }
        return intent;
    }

    public enum ActivityType {

        kNone(-1),
        kCallActivity(1),
        kChatActivity(2);

        private final int value;

        private ActivityType(int value) {
            this.value = value;
        }

        public int toInt() {
            return value;
        }

        /**
         * Any code not listed, for example 5, falls back to kNone rather than throwing, unlike the
         * built-in valueOf(String).
         */
        public static ActivityType valueOf(int value) {
            for (ActivityType type : values()) {
                if (type.toInt() == value) {
                    return type;
                }
            }
            return kNone;
        }
    }

    private static final String kKeyBundle = "Bundle";

}
