/*
 * Binds the five annotated views of InputVerifyCodeActivity from a source view and clears them
 * again. The constructor assigns each field through a required typed lookup by id, and unbind
 * nulls the same fields after dropping its reference to the target.
 */
package com.obvalia.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.obvalia.login.view.NormalInputView;

import butterknife.internal.Utils;

public class InputVerifyCodeActivity_ViewBinding implements Unbinder {
    private InputVerifyCodeActivity target;

    @UiThread
    public InputVerifyCodeActivity_ViewBinding(InputVerifyCodeActivity target, View source) {
        this.target = target;

        // Butter Knife's required lookup throws if a view with that id is missing or has another
        // type; the quoted field name is used in that message.
        target.textDesc = Utils
                .findRequiredViewAsType(source, LoginViewIds.descTextId, "field 'textDesc'",
                        TextView.class);
        target.nivCode = Utils
                .findRequiredViewAsType(source, LoginViewIds.codeInputId, "field 'nivCode'",
                        NormalInputView.class);
        target.textConfirm = Utils
                .findRequiredViewAsType(source, LoginViewIds.confirmButtonId, "field 'textConfirm'",
                        TextView.class);
        target.textTitle = Utils
                .findRequiredViewAsType(source, LoginViewIds.titleTextId, "field 'textTitle'",
                        TextView.class);
        target.code_error_tips = Utils
                .findRequiredViewAsType(source, LoginViewIds.codeErrorTipsId, "field 'code_error_tips'",
                        TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws, because target is cleared before
        // the fields are nulled.
        InputVerifyCodeActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textDesc = null;
        target.nivCode = null;
        target.textConfirm = null;
        target.textTitle = null;
        target.code_error_tips = null;
    }
}
