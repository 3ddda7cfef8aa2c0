/*
 * Declares the dialog contract the controller relies on: a context for resource lookups and a
 * dismiss action. It also holds nested callback types; the show, dismiss and child-view callbacks
 * each receive the dialog, and the four click and confirm types declare no methods.
 */
package com.obvalia.utils.dialog;

import android.content.Context;
import android.view.View;

public interface CustomDialog {
    Context getContext();
    void dismiss();
    public interface OnDialogShowListener {
         void onShow(CustomDialog customDialog);
    }

    public interface OnDismissListener {
         void onDismiss(CustomDialog customDialog);
    }

    public interface OnBuildChildViewListener {
         void onBuildChildView(CustomDialog customDialog, View view, int viewType);
    }

    public interface ImageClickListener {

    }

    public interface CloseListener {

    }
    public interface ButtonListener {

    }

    public interface ConfirmListener {

    }
}
