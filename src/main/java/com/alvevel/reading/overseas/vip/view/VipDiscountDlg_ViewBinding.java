/*
 * Binds VipDiscountDlg's two LottieFixView images and its tvTime text, and routes clicks to the
 * dialog. Both images call the same onClickDiscount handler with the clicked view, so the dialog
 * tells them apart by that argument. A click on vgContent calls onClickOutside. unbind nulls the
 * three fields, detaches all three listeners and throws if it is called again.
 */
package com.alvevel.reading.overseas.vip.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.inter.reading.R;

public class VipDiscountDlg_ViewBinding implements Unbinder {
  private VipDiscountDlg target;

  private View openView;

  private View acceptView;

  private View contentView;

  @UiThread
  public VipDiscountDlg_ViewBinding(VipDiscountDlg target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imgOpen, "field 'imgOpen' and method 'onClickDiscount'");
    // castView throws if imgOpen is not a LottieFixView, so changing it to a plain ImageView in
    // the layout fails at bind time.
    target.imgOpen = Utils.castView(view, R.id.imgOpen, "field 'imgOpen'", LottieFixView.class);
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDiscount(v);
      }
    });
    // Uses the same handler as imgOpen, but through a separate listener instance that unbind
    // detaches on its own.
    view = Utils.findRequiredView(source, R.id.imgAccept, "field 'imgAccept' and method 'onClickDiscount'");
    target.imgAccept = Utils.castView(view, R.id.imgAccept, "field 'imgAccept'", LottieFixView.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDiscount(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    // vgContent has no field on the dialog; contentView in this binding is its only stored
    // reference.
    view = Utils.findRequiredView(source, R.id.vgContent, "method 'onClickOutside'");
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOutside();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipDiscountDlg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOpen = null;
    target.imgAccept = null;
    target.tvTime = null;

    openView.setOnClickListener(null);
    openView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    contentView.setOnClickListener(null);
    contentView = null;
  }
}
