/*
 * Connects three views of HomeActivity's layout to its click handlers without storing any of them
 * in the activity. The constructor finds each view by id, keeps it privately and sets a debounced
 * listener on it; unbind removes those listeners and throws if it was already called.
 */
package com.alvevel.reading.overseas.app.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.inter.reading.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * unbind nulls this field to mark the bindings as cleared; the listeners capture the
   * constructor's target parameter, not this field.
   */
  private HomeActivity target;

  private View userIconView;

  private View homeNewsView;

  private View userVipView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.home_user_icon, "method 'onUserAvatorClick'");
    userIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAvatorClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_news, "method 'onHomeNewsClick'");
    homeNewsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeNewsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_user_vip, "method 'onVipClick'");
    userVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No activity fields are bound here, so unbind has nothing to clear on the target and nulls
    // the field directly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching each listener releases the activity reference it captured.
    userIconView.setOnClickListener(null);
    userIconView = null;
    homeNewsView.setOnClickListener(null);
    homeNewsView = null;
    userVipView.setOnClickListener(null);
    userVipView = null;
  }
}
