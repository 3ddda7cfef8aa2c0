/*
 * Link span whose tap passes its activity and that activity's inputType to
 * LoginActivity.navigateToLogin.
 */
package com.obvalia.login;

import android.view.View;

class GoToLoginSpan extends InputPhoneNumberActivity.LinkSpan {
    final InputPhoneNumberActivity activity;

    GoToLoginSpan(InputPhoneNumberActivity activity) {
        // LinkSpan is an inner class, so this activity must be its enclosing instance.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        LoginActivity.navigateToLogin(this.activity, 2, this.activity.inputType);
    }
}
