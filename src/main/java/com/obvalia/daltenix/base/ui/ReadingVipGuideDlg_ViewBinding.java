/*
 * Routes taps on the confirm and cancel views of a ReadingVipGuideDlg to its click method, passing
 * the tapped view. The two views are kept only so unbind can remove their listeners.
 */
package com.obvalia.daltenix.base.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.module.res.ResIds;

public class ReadingVipGuideDlg_ViewBinding implements Unbinder {
  private ReadingVipGuideDlg target;

  private View textConfirm;

  private View textCancel;

  @UiThread
  public ReadingVipGuideDlg_ViewBinding(final ReadingVipGuideDlg target, View view) {
    this.target = target;

    View view1;
    view1 = Utils.findRequiredView(view, ResIds.text_confirm, "method 'click'");
    textConfirm = view1;
    // The debouncing listener drops a second tap that arrives before it re-enables, so a quick
    // double tap calls click once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view1 = Utils.findRequiredView(view, ResIds.text_cancel, "method 'click'");
    textCancel = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    // The listeners hold the dialog through the captured constructor argument, so nulling the
    // target field alone would not release it, while removing the listeners does.
    textConfirm.setOnClickListener(null);
    textConfirm = null;
    textCancel.setOnClickListener(null);
    textCancel = null;
  }
}
