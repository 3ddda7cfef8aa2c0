/*
 * Links ModifyPasswordActivity's view fields to their layout ids when constructed, and undoes each
 * link in unbind.
 */
package com.obvalia.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvalia.login.view.NormalInputView;

/**
 * Binds the four fields and wires the back image to onBack. The back view is kept in backView so
 * unbind can detach its listener.
 */
public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;
  private View backView;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity modifyPasswordActivity,
                                            View view) {
    this.target = modifyPasswordActivity;
    modifyPasswordActivity.etPassword =
        Utils.findRequiredViewAsType(view, R.id.passwordInputId, "field 'etPassword'",
            NormalInputView.class);
    modifyPasswordActivity.textTitle =
        Utils.findRequiredViewAsType(view, R.id.titleTextId, "field 'textTitle'",
            TextView.class);
    modifyPasswordActivity.textDesc =
        Utils.findRequiredViewAsType(view, R.id.tipsTextId, "field 'textDesc'",
            TextView.class);
    modifyPasswordActivity.text_confirm =
        Utils.findRequiredViewAsType(view, R.id.confirmButtonId, "field 'text_confirm'",
            TextView.class);
    // The back view must exist even though no field holds it; if it is absent, findRequiredView
    // throws with the onBack method named in the message.
    view = Utils.findRequiredView(view, R.id.backImgId, "method 'onBack'");
    backView = view;
    // Rapid repeated taps are debounced, so a quick double tap calls onBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        modifyPasswordActivity.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.etPassword = null;
      target.textTitle = null;
      target.textDesc = null;
      target.text_confirm = null;
      // Removing the listener drops its reference to the activity, which the anonymous class
      // captured.
      backView.setOnClickListener(null);
      backView = null;
    }
  }
}
