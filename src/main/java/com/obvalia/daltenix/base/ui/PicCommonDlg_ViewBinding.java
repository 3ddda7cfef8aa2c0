/*
 * Binds the background animation, book view, title and description of a PicCommonDlg from views
 * found by id under the given root, and unbind releases them by nulling those fields. Binding
 * needs an inflated layout that holds all four ids.
 */
package com.obvalia.daltenix.base.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import app.module.res.ResIds;

public class PicCommonDlg_ViewBinding implements Unbinder {
  private PicCommonDlg target;

  @UiThread
  public PicCommonDlg_ViewBinding(PicCommonDlg target, View view) {
    this.target = target;

    // The background must be a Lottie animation view, so a view of any other class at this id
    // throws.
    target.imgBg = Utils.findRequiredViewAsType(view, ResIds.img_bg, "field 'imgBg'", LottieAnimationView.class);
    target.bookview = Utils.findRequiredViewAsType(view, ResIds.bookview, "field 'bookview'", BookView.class);
    target.tvDesc = Utils.findRequiredViewAsType(view, ResIds.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(view, ResIds.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicCommonDlg target = this.target;
    if (target == null) {
      // Guards against unbinding twice, since the field is set to null right after.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgBg = null;
    target.bookview = null;
    target.tvDesc = null;
    target.tvTitle = null;
  }
}
