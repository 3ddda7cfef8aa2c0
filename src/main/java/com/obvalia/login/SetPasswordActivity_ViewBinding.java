/*
 * Wires a SetPasswordActivity's view fields to required views found in source, and makes the back
 * image call onBack through a debounced listener. unbind nulls every field and detaches that
 * listener, and it may be called only once.
 */
package com.obvalia.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvalia.login.view.NormalInputView;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View backView;

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the view is missing or of the wrong type, naming the field in
    // its message.
    target.etPassword = Utils.findRequiredViewAsType(source, LoginViewIds.passwordInputId, "field 'etPassword'", NormalInputView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, LoginViewIds.titleTextId, "field 'textTitle'", TextView.class);
    target.textTips = Utils.findRequiredViewAsType(source, LoginViewIds.tipsTextId, "field 'textTips'", TextView.class);
    // The back view is kept in backView so unbind can remove its listener after the target's
    // fields are cleared.
    view = Utils.findRequiredView(source, LoginViewIds.backImgId, "field 'backImg' and method 'onBack'");
    target.backImg = Utils.castView(view, LoginViewIds.backImgId, "field 'backImg'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    target.text_confirm = Utils.findRequiredViewAsType(source, LoginViewIds.confirmButtonId, "field 'text_confirm'", TextView.class);
  }

  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;
    target.textTitle = null;
    target.textTips = null;
    target.backImg = null;
    target.text_confirm = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
