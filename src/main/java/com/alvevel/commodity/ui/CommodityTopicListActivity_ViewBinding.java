/*
 * ButterKnife binding for CommodityTopicListActivity. It requires a navigatorBar of type
 * CommodityTitleView and a titleShare view, and routes clicks on titleShare to titleShareClick.
 * unbind clears the bar reference and detaches the click listener.
 */
package com.alvevel.commodity.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import res.Ids;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommodityTopicListActivity_ViewBinding implements Unbinder {
  private CommodityTopicListActivity target;

  private View titleShareView;

  @UiThread
  public CommodityTopicListActivity_ViewBinding(CommodityTopicListActivity target, View source) {
    this.target = target;

    View view;
    // Fails at bind time if the view is missing or has the wrong type.
    target.navigatorBar = Utils.findRequiredViewAsType(source, Ids.navigatorBar, "field 'navigatorBar'", CommodityTitleView.class);
    // The description string names the bound method in the error raised when the view is missing.
    view = Utils.findRequiredView(source, Ids.titleShare, "method 'titleShareClick'");
    // Kept so unbind can remove the listener later.
    titleShareView = view;
    // The debouncing listener drops rapid repeat taps, so one burst triggers titleShareClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.titleShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommodityTopicListActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigatorBar = null;

    // Removing the listener stops it from holding a reference to the unbound activity.
    titleShareView.setOnClickListener(null);
    titleShareView = null;
  }
}
