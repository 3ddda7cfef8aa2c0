/*
 * Callbacks a BaseDialog reports: view ready, detached, and close, positive and negative clicks.
 */
package com.alvevel.business.widget.dialog;

public interface DialogListener {
    void onViewReady();
    void onDetached();
    void onCloseClicked(BaseDialog dialog);
    void onPositiveClicked(BaseDialog dialog);
    void onNegativeClicked(BaseDialog dialog);
}
