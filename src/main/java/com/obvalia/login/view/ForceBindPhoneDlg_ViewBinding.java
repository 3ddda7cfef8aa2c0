/*
 * Connects a ForceBindPhoneDlg to its layout: the constructor assigns imgHead and wires the cancel
 * and confirm buttons to the dialog's onCancel and onConfirm, and unbind undoes all of it.
 */
package com.obvalia.login.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.alvevel.business.widget.CornerImageView;
import com.obvalia.login.LoginViewIds;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForceBindPhoneDlg_ViewBinding implements Unbinder {
  private ForceBindPhoneDlg target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public ForceBindPhoneDlg_ViewBinding(ForceBindPhoneDlg target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing, so a layout lacking any of the three views
    // fails at bind time.
    target.imgHead = Utils.findRequiredViewAsType(source, LoginViewIds.imgHeadId, "field 'imgHead'", CornerImageView.class);
    view = Utils.findRequiredView(source, LoginViewIds.cancelButtonId, "method 'onCancel'");
    cancelView = view;
    // Debouncing drops rapid repeat clicks, so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, LoginViewIds.confirmButtonId, "method 'onConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    ForceBindPhoneDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw instead of touching cleared fields.
    this.target = null;

    target.imgHead = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
