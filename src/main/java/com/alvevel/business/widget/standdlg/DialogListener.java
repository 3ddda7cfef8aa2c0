/*
 * Callbacks for a standard dialog's lifecycle: create, show, confirm, cancel and dismiss.
 */
package com.alvevel.business.widget.standdlg;

public interface DialogListener {

    void onDialogCreate(BaseStandardDialog iDialog);

    void onDialogDismiss();

    void onDialogCancel(BaseStandardDialog iDialog);

    void onDialogConfirm(BaseStandardDialog iDialog);

    void onDialogShow();
}
