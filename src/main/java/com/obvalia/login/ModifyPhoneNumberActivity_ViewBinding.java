/*
 * Fills ModifyPhoneNumberActivity's five view fields by id and routes clicks on the confirm button
 * to submit. unbind nulls the fields and detaches that click listener, and throws if it is called
 * a second time.
 */
package com.obvalia.login;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvalia.login.view.InputPhoneNumberView;
import com.obvalia.login.view.PasswordInputView;

public class ModifyPhoneNumberActivity_ViewBinding implements Unbinder {
  private ModifyPhoneNumberActivity target;
  private View submitView;

  @UiThread
  public ModifyPhoneNumberActivity_ViewBinding(final ModifyPhoneNumberActivity modifyPhoneNumberActivity,
                                               View view) {
    this.target = modifyPhoneNumberActivity;
    // The confirm view is found once and serves as both the textConfirm field and the click
    // target, so the error message names both.
    View confirmView = Utils.findRequiredView(view, R.id.confirmButtonId, "field 'textConfirm' and "
        + "method 'submit'");

    // castView checks that the view found is a TextView before it is assigned.
    modifyPhoneNumberActivity.textConfirm =
        Utils.castView(confirmView, R.id.confirmButtonId, "field 'textConfirm'",
            TextView.class);
    // The view is kept so that unbind can clear its listener after the activity's fields are
    // nulled.
    this.submitView = confirmView;
    // Debouncing means a rapid burst of taps on confirm runs submit only once, rather than
    // requesting several verification codes.
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        modifyPhoneNumberActivity.submit();
      }
    });

    modifyPhoneNumberActivity.vInputPhoneNumber =
        Utils.findRequiredViewAsType(view,
            R.id.phoneNumberInputId, "field 'vInputPhoneNumber'",
            InputPhoneNumberView.class);
    modifyPhoneNumberActivity.passwordInputView =
        Utils.findRequiredViewAsType(view, R.id.phonePasswordInputId, "field "
                + "'passwordInputView'",
            PasswordInputView.class);
    modifyPhoneNumberActivity.textDesc =
        Utils.findRequiredViewAsType(view, R.id.descTextId, "field 'textDesc'",
            TextView.class);
    modifyPhoneNumberActivity.textTitle =
        Utils.findRequiredViewAsType(view, R.id.titleTextId, "field 'textTitle'",
            TextView.class);
  }

  @Override
  public void unbind() {
    ModifyPhoneNumberActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.textConfirm = null;
      target.vInputPhoneNumber = null;
      target.passwordInputView = null;
      target.textDesc = null;
      target.textTitle = null;
      // Clearing the listener releases the activity that the anonymous class captured.
      submitView.setOnClickListener(null);
      submitView = null;
    }
  }
}
