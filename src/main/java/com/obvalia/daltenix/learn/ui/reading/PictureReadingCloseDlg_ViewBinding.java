/*
 * Attaches one debounced click handler, the dialog's click method, to both the left and right text
 * views. The tapped view is passed in so the handler can tell the two apart. The dialog gets no
 * view fields from this binding; the two views are held only here so unbind can remove their
 * listeners.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.module.res.ResIds;
public class PictureReadingCloseDlg_ViewBinding implements Unbinder {
  private PictureReadingCloseDlg target;

  private View leftView;

  private View rightView;

  @UiThread
  public PictureReadingCloseDlg_ViewBinding(final PictureReadingCloseDlg target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, ResIds.text_left, "method \'click\'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, ResIds.text_right, "method \'click\'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // There are no target fields to clear here, so unbind only sets target to null and detaches
    // the two listeners. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
