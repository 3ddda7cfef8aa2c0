/*
 * Shows one non-cancelable loading spinner dialog at a time and dismisses it later from anywhere
 * through a static weak reference.
 */
package com.alvevel.business.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;

import app.ids.StyleIds;

import java.lang.ref.WeakReference;

public class LoadingDialog {
    /**
     * Weak, so this static field does not keep a dismissed dialog or its activity alive; only the
     * dialog shown last is tracked.
     */
    public static WeakReference<Dialog> dialogRef;

    public static void dismissLoading() {
        if (dialogRef != null) {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    public static void showLoading(Activity context) {
        if (context == null) {
            return;
        }
        // Inside a tab host, the parent TabActivity becomes the dialog's owner.
        if (context.getParent() != null && context.getParent() instanceof TabActivity) {
            context = context.getParent();
        }
        // Dismisses any earlier tracked dialog first, so repeated calls do not stack spinners.
        dismissLoading();
        NormalLoadingView loadingView = new NormalLoadingView(context);
        Dialog dialog = new Dialog(context, StyleIds.loadingDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(loadingView);
        dialog.show();
        dialogRef = new WeakReference<>(dialog);
    }
}
