/*
 * Lets code start an activity for result and receive the outcome in a callback rather than
 * overriding onActivityResult. It does this by routing the launch through a headless
 * AvoidOnResultFragment attached to the activity under a fixed tag. The constructor finds or adds
 * that fragment, and startForResult hands the intent, request code and callback to it.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

/**
 * Fragment实现的onActivityResult工具
 */

public class ActivityResultHelper {

    public interface ResultCallback {
        void onActivityResult(int request, int result, Intent data);
    }

    /**
     * Every helper built for the same activity shares this one tagged fragment, so request codes
     * must be unique across those helpers.
     */
    private AvoidOnResultFragment fragment;

    public ActivityResultHelper(Activity activity) {
        fragment = getOrCreateFragment(activity);
    }

    private AvoidOnResultFragment findFragment(Activity activity) {
        return (AvoidOnResultFragment) activity.getFragmentManager()
                .findFragmentByTag("AvoidOnResult");
    }

    private AvoidOnResultFragment getOrCreateFragment(Activity activity) {
        AvoidOnResultFragment f = findFragment(activity);

        if (f == null) {
            f = new AvoidOnResultFragment();

            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss lets the add go through even after the activity's state has
            // been saved. executePendingTransactions then runs it at once, so a helper built right
            // after finds the fragment by tag instead of adding a second one.
            fragmentManager.beginTransaction().add(f, "AvoidOnResult")
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return f;
    }

    public void startForResult(Intent intent, int requestCode,
                               ResultCallback callback) {
        fragment.startForResult(intent, requestCode, callback);
    }

}
