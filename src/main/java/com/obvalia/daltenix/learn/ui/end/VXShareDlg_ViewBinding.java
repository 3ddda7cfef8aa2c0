/*
 * Binds the share dialog's background image and two text buttons to the dialog's fields. Clicks on
 * either button go to the same onClickShare handler, which receives the clicked view so it can
 * tell the two apart. unbind undoes this once: it clears the three fields and detaches both
 * listeners.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.module.res.ResIds;
public class VXShareDlg_ViewBinding implements Unbinder {
  private VXShareDlg target;

  /**
   * Kept so unbind can detach the listeners after the dialog's fields are cleared.
   */
  private View leftView;

  private View rightView;

  @UiThread
  public VXShareDlg_ViewBinding(final VXShareDlg target, View source) {
    this.target = target;

    target.imgBg = Utils.findRequiredViewAsType(source, ResIds.img_bg, "field \'imgBg\'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, ResIds.text_left, "field \'buttonLeft\' and method \'onClickShare\'");
    target.buttonLeft = Utils.castView(view, ResIds.text_left, "field \'buttonLeft\'", TextView.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view rather than a fixed value, so the dialog decides which button was
        // pressed.
        target.onClickShare(p0);
      }
    });
    view = Utils.findRequiredView(source, ResIds.text_right, "field \'buttonRight\' and method \'onClickShare\'");
    target.buttonRight = Utils.castView(view, ResIds.text_right, "field \'buttonRight\'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VXShareDlg target = this.target;
    // A second unbind throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBg = null;
    target.buttonLeft = null;
    target.buttonRight = null;

    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
