/*
 * Activity callback that does nothing; AppInitializer registers it for the commodity config
 * action.
 */
package com.alvevel.reading.overseas.app.provider;

import android.app.Activity;

import app.lifecycle.ActivityCallback;

public class EmptyActivityCallback implements ActivityCallback {
    @Override
    public void onActivity(Activity context) {

    }
}
