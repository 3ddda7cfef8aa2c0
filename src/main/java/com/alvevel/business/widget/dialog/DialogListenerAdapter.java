/*
 * Gives every DialogListener callback an empty body so callers override only what they need;
 * DialogManager accepts only this type.
 */
package com.alvevel.business.widget.dialog;

public abstract class DialogListenerAdapter implements DialogListener {
    @Override
    public void onViewReady() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onCloseClicked(BaseDialog dialog) {
    }

    @Override
    public void onPositiveClicked(BaseDialog dialog) {
    }

    @Override
    public void onNegativeClicked(BaseDialog dialog) {
    }
}
