/*
 * Binds the gv_commodity grid into CommodityFragment.gvCommodity and clears the field on unbind. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.alvevel.commodity.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import cn.cydevex.ui.widget.queryview.QueryGridView;

import butterknife.internal.Utils;

import res.R;

public class CommodityFragment_ViewBinding implements Unbinder {
  private CommodityFragment target;

  @UiThread
  public CommodityFragment_ViewBinding(CommodityFragment target, View source) {
    this.target = target;

    // Throws if the layout has no gv_commodity view or that view is not a QueryGridView.
    target.gvCommodity = Utils.findRequiredViewAsType(source, R.id.gv_commodity, "field 'gvCommodity'", QueryGridView.class);
  }

  @Override
  public void unbind() {
    CommodityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.gvCommodity = null;
  }
}
