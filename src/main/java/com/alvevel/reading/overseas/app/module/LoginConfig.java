/*
 * Reports the login app type as the fixed value 4; init does nothing.
 */
package com.alvevel.reading.overseas.app.module;

import android.content.Context;

public class LoginConfig {
    public void init(Context context) {

    }

    public int getAppType() {
        return 4;
    }
}
