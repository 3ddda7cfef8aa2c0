/*
 * A no-op implementation of every DialogListener callback, so subclasses override only what they
 * need; DialogManager takes listeners of this type.
 */
package com.alvevel.business.widget.standdlg;

public abstract class DialogListenerAdapter implements DialogListener {

    @Override
    public void onDialogCreate(BaseStandardDialog iDialog) {

    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public void onDialogCancel(BaseStandardDialog iDialog) {

    }

    @Override
    public void onDialogConfirm(BaseStandardDialog iDialog) {

    }

    @Override
    public void onDialogShow() {

    }
}
