/*
 * Binds each annotated LoginActivity view field to the view with the matching id under a source
 * view, and clears them again on unbind. The constructor looks up each required id and, except for
 * top_view, casts the view to the field's declared type. A missing view or a wrong type makes the
 * lookup throw, with the field named in the message. unbind can run only once: it drops the target
 * reference first, so a second call throws IllegalStateException.
 */
package com.obvalia.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.obvalia.login.view.NormalInputView;

import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // top_view is declared as a plain View, so it is looked up without a type check.
        target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
        target.loginTypeSwitch = Utils.findRequiredViewAsType(source, R.id.login_type_switch, "field 'loginTypeSwitch'", RadioGroup.class);
        target.email_select = Utils.findRequiredViewAsType(source, R.id.email_select, "field 'email_select'", RadioButton.class);
        target.phone_select = Utils.findRequiredViewAsType(source, R.id.phone_select, "field 'phone_select'", RadioButton.class);
        target.textConfirm = Utils.findRequiredViewAsType(source, R.id.text_confirm, "field 'textConfirm'", TextView.class);
        target.textForget = Utils.findRequiredViewAsType(source, R.id.text_forget, "field 'textForget'", TextView.class);
        target.back_iv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'back_iv'", ImageView.class);
        target.nivPhoneOrEmail = Utils.findRequiredViewAsType(source, R.id.niv_phone_or_email, "field 'nivPhoneOrEmail'", NormalInputView.class);
        target.nivPassword = Utils.findRequiredViewAsType(source, R.id.niv_password, "field 'nivPassword'", NormalInputView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is cleared before the fields, so a second unbind throws instead of
        // touching the activity again.
        this.target = null;

        target.top_view = null;
        target.loginTypeSwitch = null;
        target.email_select = null;
        target.phone_select = null;
        target.textConfirm = null;
        target.textForget = null;
        target.back_iv = null;
        target.nivPhoneOrEmail = null;
        target.nivPassword = null;
    }
}
