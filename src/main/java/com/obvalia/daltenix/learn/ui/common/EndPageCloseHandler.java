package com.obvalia.daltenix.learn.ui.common;

import android.app.Activity;

/**
 * A parent fragment that closes the trial-end page itself, in place of finishing the activity.
 */
public interface EndPageCloseHandler {
    void closeEndPage(Activity activity);
}
