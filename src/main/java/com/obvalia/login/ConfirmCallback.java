/*
 * Adapts a ConfirmClickListener to the guest-link continue callback so that continuing starts its
 * login.
 */
package com.obvalia.login;

/**
 * 继续登录操作的回调
 */
class ConfirmCallback implements GuestLinkHelper.ContinueCallback {
    final ConfirmClickListener confirmClickListener;

    ConfirmCallback(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onContinue() {
        this.confirmClickListener.performLogin();
    }
}
