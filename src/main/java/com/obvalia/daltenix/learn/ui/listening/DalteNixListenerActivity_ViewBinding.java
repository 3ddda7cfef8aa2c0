/*
 * Looks up the listening screen's five required views in the given root and stores them in the
 * activity's fields: two audio buttons, the avatar, the stars view and an image. unbind clears
 * those same fields and can run only once. No click listeners are attached here.
 */
package com.obvalia.daltenix.learn.ui.listening;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvalia.daltenix.learn.ui.common.AudioWithScoreButton;
import com.obvalia.daltenix.learn.ui.common.AudioWithoutScoreButton;
import com.obvalia.daltenix.learn.ui.common.StarsView;

import app.module.res.ResIds;
public class DalteNixListenerActivity_ViewBinding implements Unbinder {
  private DalteNixListenerActivity target;

  @UiThread
  public DalteNixListenerActivity_ViewBinding(DalteNixListenerActivity target, View source) {
    this.target = target;

    // A missing id or a type mismatch throws IllegalStateException naming the field from the
    // quoted string, so the layout must contain all five views.
    target.btnAudioListen = Utils.findRequiredViewAsType(source, ResIds.btnAudioListen, "field \'btnAudioListen\'", AudioWithoutScoreButton.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, ResIds.img_avatar, "field \'imgAvatar\'", ImageView.class);
    target.btnAudioMy = Utils.findRequiredViewAsType(source, ResIds.btnAudioMy, "field \'btnAudioMy\'", AudioWithScoreButton.class);
    target.starsView = Utils.findRequiredViewAsType(source, ResIds.starsView, "field \'starsView\'", StarsView.class);
    target.imgAdListen = Utils.findRequiredViewAsType(source, ResIds.img_ad_listen, "field \'imgAdListen\'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixListenerActivity target = this.target;
    // target doubles as the bound flag: after the first unbind it is null, and a repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAudioListen = null;
    target.imgAvatar = null;
    target.btnAudioMy = null;
    target.starsView = null;
    target.imgAdListen = null;
  }
}
