/*
 * Connects CommodityExchangeFragment to its inflated layout. The constructor finds each required
 * view by id, stores it in the fragment's fields, and attaches debounced click listeners that call
 * onAction, onContentClick and onClickContainer. unbind reverses all of this and can run only
 * once.
 */
package com.alvevel.commodity.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import res.R;

public class CommodityExchangeFragment_ViewBinding implements Unbinder {
  private CommodityExchangeFragment target;

  private View actionView;

  private View contentView;

  private View containerView;

  /**
   * findRequiredView throws if an id is missing from source, so every id used here must exist in
   * the layout the fragment inflates.
   */
  @UiThread
  public CommodityExchangeFragment_ViewBinding(final CommodityExchangeFragment target,
      View source) {
    this.target = target;

    target.imgCommodity = Utils.findRequiredViewAsType(source, R.id.img_commodity, "field 'imgCommodity'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvShell = Utils.findRequiredViewAsType(source, R.id.tv_shell, "field 'tvShell'", TextView.class);
    target.viewUsers = Utils.findRequiredViewAsType(source, R.id.view_users, "field 'viewUsers'", UsersView.class);
    target.tvUserDesc = Utils.findRequiredViewAsType(source, R.id.tv_user_desc, "field 'tvUserDesc'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onAction'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    actionView = view;
    // The debouncing listener drops rapid repeat clicks, a first guard before the exchanging flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.vg_content, "field 'vgContent' and method 'onContentClick'");
    target.vgContent = view;
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContentClick();
      }
    });
    // vg_container has no field, only a listener. Its view is kept solely so unbind can detach
    // that listener.
    view = Utils.findRequiredView(source, R.id.vg_container, "method 'onClickContainer'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickContainer();
      }
    });
  }

  @Override
  public void unbind() {
    CommodityExchangeFragment target = this.target;
    // A second call throws because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.imgCommodity = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvShell = null;
    target.viewUsers = null;
    target.tvUserDesc = null;
    target.tvAction = null;
    target.vgContent = null;

    // Listeners are detached so the views no longer call back into the fragment once they outlive
    // the binding.
    actionView.setOnClickListener(null);
    actionView = null;
    contentView.setOnClickListener(null);
    contentView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
