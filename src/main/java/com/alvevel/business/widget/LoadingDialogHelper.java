/*
 * Shows one non-cancelable loading dialog at a time and dismisses it. The dialog is tracked
 * through a static weak reference, so holding it here does not keep it alive.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;

import app.ids.StyleIds;

import java.lang.ref.WeakReference;

public abstract class LoadingDialogHelper {

    /**
     * Raw reference to the most recent dialog only; dismissLoading casts its contents to Dialog
     * when reading it.
     */
    public static WeakReference currentDialog;

    public static void dismissLoading() {
        if (currentDialog != null) {
            Dialog dialog = (Dialog) currentDialog.get();
            if (dialog != null)
                dialog.dismiss();
        }
    }

    public static void showLoading(Activity activity) {
        if (activity == null) {
            return;
        }

        // When the activity is hosted inside a TabActivity, the dialog is attached to that parent
        // instead.
        if (activity.getParent() != null
                && activity.getParent() instanceof TabActivity) {
            activity = activity.getParent();
        }
        // Dismissing first keeps at most one loading dialog from this helper on screen.
        dismissLoading();
        NormalLoadingView loadingView = new NormalLoadingView(activity);
        Dialog dialog = new Dialog(activity, StyleIds.loadingDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(loadingView);
        dialog.show();
        currentDialog = new WeakReference<Dialog>(dialog);
    }
}
