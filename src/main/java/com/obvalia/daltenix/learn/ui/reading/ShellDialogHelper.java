/*
 * Shows a full-screen, dimmed, blurred dialog holding a GetShellView that displays a shell count.
 * The helper keeps no state and is reached through INSTANCE.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.content.Context;

import app.core.ResourceIdsSix;
import com.obvalia.utils.dialog.SimpleDialog;
import kotlin.Unit;

/**
 * 共通贝壳对话框
 */
public final class ShellDialogHelper {

    public static final ShellDialogHelper INSTANCE = new ShellDialogHelper();

    private ShellDialogHelper() {
    }

    /**
     * Does nothing when context is null; otherwise every call builds and shows a new dialog.
     */
    public final void showShellDialog(Context context, long shellNum) {
        if (context == null) {
            return;
        }
        GetShellView shellView = new GetShellView(context);
        shellView.setShellNum(shellNum);
        SimpleDialog dialog = new SimpleDialog.Builder(context).
                setAnimRes(ResourceIdsSix.style2131821089).
                setGravity(17).
                setDimAmount(0.75f).
                setCancelable(false).
                setDialogView(shellView).
                setNeedBlurBackground(true).
                setCancelableOutside(true).
                setDialogHeightRatio(1.0f).
                setDialogWidthRatio(1.0f).
                show();
        // The dismiss callback is set after show() so that it can capture the built dialog; the
        // view calls it to close the dialog, and it returns Unit.INSTANCE to fit a Kotlin function
        // type.
        shellView.setNeedDismiss(() -> {
            dialog.dismiss();
            return Unit.INSTANCE;
        });
    }
}
