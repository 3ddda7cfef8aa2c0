/*
 * Headless fragment that starts activities for result and forwards each result to the callback
 * stored under its request code.
 */
package com.alvevel.business.widget;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AvoidOnResultFragment extends Fragment {

    /**
     * Raw map from boxed request code to ResultCallback. Registering the same code again replaces
     * the earlier callback.
     */
    private Map callbacks = new HashMap();

    public void putCallback(int request, ActivityResultHelper.ResultCallback callback) {
        callbacks.put(request, callback);
    }

    public void startForResult(Intent intent, int request, ActivityResultHelper.ResultCallback callback) {
        putCallback(request, callback);
        startActivityForResult(intent, request);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // remove makes each callback fire at most once. Results whose code has no registered
        // callback are ignored.
        ActivityResultHelper.ResultCallback callback = (ActivityResultHelper.ResultCallback) callbacks
                .remove(request);
        if (callback != null) {
            callback.onActivityResult(request, result, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the callback map across recreation of the host activity.
        setRetainInstance(true);
    }

}
