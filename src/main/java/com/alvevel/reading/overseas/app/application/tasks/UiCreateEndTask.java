package com.alvevel.reading.overseas.app.application.tasks;

import com.alvevel.reading.overseas.app.application.UIInitEndTask;
import com.effective.android.anchors.AnchorsManager;

/**
 * Last UI start-up step (after Firebase): AB test set-up, pronunciation library, ad host
 * (UIInitEndTask).
 */
public class UiCreateEndTask implements ITask {

    @Override
    public boolean isRunOnUiThread() {
        return false;
    }

    @Override
    public void run() {
        AnchorsManager.getInstance().start(new UIInitEndTask());
    }
}
