/*
 * ButterKnife binding for CommodityTitleView: it looks up tvShell, which must be a TextView, when
 * constructed, and unbind clears that reference.
 */
package com.alvevel.commodity.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import res.Ids;
import butterknife.internal.Utils;

public class CommodityTitleView_ViewBinding implements Unbinder {
  private CommodityTitleView target;

  @UiThread
  public CommodityTitleView_ViewBinding(CommodityTitleView target, View source) {
    this.target = target;

    target.tvShell = Utils.findRequiredViewAsType(source, Ids.tvShell, "field 'tvShell'", TextView.class);
  }

  @Override
  public void unbind() {
    CommodityTitleView target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvShell = null;
  }
}
