/*
 * Binds the views of a DalteNixFragment layout onto the fragment's fields and wires the share and
 * collect buttons to its clickShare and clickCollect methods. The constructor looks up each view
 * once from the source root. unbind later nulls those same fields and detaches both click
 * listeners. unbind may run only once per binding.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.ViewPagerFixed;

import app.module.res.ResIds;

public class DalteNixFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DalteNixFragment target;

  /**
   * Kept apart from target.imgShare so unbind can still remove the listener after it has nulled
   * the fragment's field.
   */
  private View shareView;

  private View collectView;

  @UiThread
  public DalteNixFragment_ViewBinding(final DalteNixFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error.
    target.viewPager = Utils.findRequiredViewAsType(source, ResIds.viewPager, "field 'viewPager'", ViewPagerFixed.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ResIds.tvTitle, "field 'tvTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, ResIds.imvBack, "field 'imvBack'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, ResIds.img_close, "field 'imgClose'", ImageView.class);
    target.imgControl = Utils.findRequiredViewAsType(source, ResIds.imvControl, "field 'imgControl'", ImageView.class);
    View view;
    // Share and collect are first found as plain views so that the same view gets both the field
    // assignment and a click listener.
    view = Utils.findRequiredView(source, ResIds.imgShare, "field 'imgShare' and method 'clickShare'");
    target.imgShare = Utils.castView(view, ResIds.imgShare, "field 'imgShare'", ImageView.class);
    shareView = view;
    // The debouncing listener ignores clicks that come again before it resets, so a quick double
    // tap calls clickShare only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickShare();
      }
    });
    view = Utils.findRequiredView(source, ResIds.imgCollect, "field 'imgCollect' and method 'clickCollect'");
    target.imgCollect = Utils.castView(view, ResIds.imgCollect, "field 'imgCollect'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCollect();
      }
    });
    target.tvPageCount = Utils.findRequiredViewAsType(source, ResIds.tvPageCount, "field 'tvPageCount'", TextView.class);
    target.imgAd = Utils.findRequiredViewAsType(source, ResIds.img_ad, "field 'imgAd'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, ResIds.progress_view, "field 'progressView'", PagesProgressView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixFragment target = this.target;
    if (target == null) {
      // Reached on a second unbind, because the first call empties target just below.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.viewPager = null;
    target.tvTitle = null;
    target.imvBack = null;
    target.imgClose = null;
    target.imgControl = null;
    target.imgShare = null;
    target.imgCollect = null;
    target.tvPageCount = null;
    target.imgAd = null;
    target.progressView = null;

    // Detaching the listeners drops the anonymous classes' reference to the fragment.
    shareView.setOnClickListener(null);
    shareView = null;
    collectView.setOnClickListener(null);
    collectView = null;
  }
}
