/*
 * Binds MyHeadView's five view fields and gives four of them click listeners. It also wires a
 * separate shellButton that has no field, so both shell views call onClickShell. Each clickable
 * view is kept in its own field so unbind can detach its listener after the target's fields are
 * nulled.
 */
package com.alvevel.reading.my.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import butterknife.Unbinder;

import app.ids.ViewIds;
public class MyHeadView_ViewBinding implements Unbinder {
  private MyHeadView target;

  private View avatarView;

  private View nameView;

  private View shellView;

  private View vipView;

  private View shellButtonView;

  @UiThread
  public MyHeadView_ViewBinding(final MyHeadView target, View source) {
    this.target = target;

    View view;
    // Fails if the avatar id is missing; the message names both the field and its click method.
    view = Utils.findRequiredView(source, ViewIds.imgAvatar, "field \'imgAvatar\' and method \'onClickAvatar\'");
    target.imgAvatar = Utils.castView(view, ViewIds.imgAvatar, "field \'imgAvatar\'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.tvName, "field \'tvName\' and method \'onClickName\'");
    target.tvName = Utils.castView(view, ViewIds.tvName, "field \'tvName\'", TextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickName();
      }
    });
    // The level text is bound without a listener because no click method is tied to it.
    target.tvLevel = Utils.findRequiredViewAsType(source, ViewIds.tvLevel, "field \'tvLevel\'", TextView.class);
    view = Utils.findRequiredView(source, ViewIds.tvShell, "field \'tvShell\' and method \'onClickShell\'");
    target.tvShell = Utils.castView(view, ViewIds.tvShell, "field \'tvShell\'", TextView.class);
    shellView = view;
    // Debounced, so a quick double tap on the shell count opens the web page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShell();
      }
    });
    // The VIP badge click goes to onClickImgVip, which opens the purchase page.
    view = Utils.findRequiredView(source, ViewIds.imgVip, "field \'imgVip\' and method \'onClickImgVip\'");
    target.imgVip = Utils.castView(view, ViewIds.imgVip, "field \'imgVip\'", ImageView.class);
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImgVip();
      }
    });
    // Only a listener is bound here, so the view is kept solely in shellButtonView; tapping it
    // does the same as tapping the shell count.
    view = Utils.findRequiredView(source, ViewIds.shellButton, "method \'onClickShell\'");
    shellButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShell();
      }
    });
  }

  @Override
  public void unbind() {
    MyHeadView target = this.target;
    // target is nulled first, so a second unbind throws here instead of touching already-cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are nulled before the listeners are removed; the listener views are held
    // separately, so that order is safe.
    target.imgAvatar = null;
    target.tvName = null;
    target.tvLevel = null;
    target.tvShell = null;
    target.imgVip = null;

    // All five listener views are detached, including shellButtonView, which has no field on the
    // target.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    shellView.setOnClickListener(null);
    shellView = null;
    vipView.setOnClickListener(null);
    vipView = null;
    // Removing this listener drops the last binding reference to the header through the shell
    // button.
    shellButtonView.setOnClickListener(null);
    shellButtonView = null;
  }
}
