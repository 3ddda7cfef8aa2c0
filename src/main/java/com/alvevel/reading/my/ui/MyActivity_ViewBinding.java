/*
 * Binds MyActivity's six view fields and routes the settings icon's clicks to clickSetting through
 * a debouncing listener; unbind nulls the fields and detaches that listener.
 */
package com.alvevel.reading.my.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import app.ids.ViewIds;
public class MyActivity_ViewBinding implements Unbinder {
  private MyActivity target;

  /**
   * Kept only so that unbind can remove the click listener after the field itself has been nulled.
   */
  private View settingView;

  @UiThread
  public MyActivity_ViewBinding(final MyActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming both the field and the method if the layout has no such id.
    view = Utils.findRequiredView(source, ViewIds.imgSetting, "field \'imgSetting\' and method \'clickSetting\'");
    // Checks that the found view is an ImageView before it is assigned.
    target.imgSetting = Utils.castView(view, ViewIds.imgSetting, "field \'imgSetting\'", ImageView.class);
    settingView = view;
    // The debouncing listener suppresses rapid repeat taps, so one tap opens the settings screen
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSetting();
      }
    });
    target.myHeadView = Utils.findRequiredViewAsType(source, ViewIds.myHeadView, "field \'myHeadView\'", MyHeadView.class);
    target.mGuestHeaderView = Utils.findRequiredViewAsType(source, ViewIds.guestHeaderView, "field \'mGuestHeaderView\'", GuestHeaderView.class);
    target.myVipView = Utils.findRequiredViewAsType(source, ViewIds.myVipView, "field \'myVipView\'", MyVipView.class);
    target.myItemContainerView = Utils.findRequiredViewAsType(source, ViewIds.myItemContainerView, "field \'myItemContainerView\'", MyItemContainerView.class);
    target.mPurchaseBookList = Utils.findRequiredViewAsType(source, ViewIds.purchaseBookList, "field \'mPurchaseBookList\'", BookHorListView.class);
  }

  @Override
  public void unbind() {
    MyActivity target = this.target;
    // A second unbind fails here, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSetting = null;
    target.myHeadView = null;
    target.mGuestHeaderView = null;
    target.myVipView = null;
    target.myItemContainerView = null;
    target.mPurchaseBookList = null;

    // The listener holds the activity; clearing it releases that reference from the view.
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
