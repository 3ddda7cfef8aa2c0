/*
 * Ties a dialog to its fragment manager, options and listener, and to the activity name that
 * DialogManager uses as the queue key.
 */
package com.alvevel.business.widget.standdlg;

import androidx.fragment.app.FragmentManager;

/**
 * 介绍：对外展示的dialog 需要携带部分展示数据 方便管理类展示
 **/
public class DialogRequest {
    public BaseStandardDialog dialog;
    public FragmentManager fragmentManager;
    public DialogOptions options;
    public DialogListenerAdapter listener;
    private String activityName;

    public String getActivityName() {
        // Returns "" instead of null, which is the same fallback that onDialogDismissed uses.
        if (null == activityName) {
            activityName = "";
        }
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
