/*
 * One pending show request for DialogManager: the dialog, the fragment manager that adds it, its
 * optional model and listener, and the activity name that keys its queue.
 */
package com.alvevel.business.widget.dialog;

import androidx.fragment.app.FragmentManager;

public class DialogTask {
    /**
     * @Des 需要展示的Dialog
     */
    public BaseDialog dialog;

    /**
     * @Des Dialog对应的fragmentManager
     */
    public FragmentManager fragmentManager;

    /**
     * @Des Dialog的数据model
     */
    public DialogModel model;

    public DialogListenerAdapter listener;

    /**
     * @Des 当前Activity的名字
     */
    private String activityName;

    /**
     * Never null, so the name works as a ConcurrentHashMap key.
     */
    public String getActivityName() {
        return activityName == null ? "" : activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
