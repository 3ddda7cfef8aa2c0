/*
 * Binds an InterpretGuideView's two image views and its Lottie view onto its fields at
 * construction. unbind nulls them again and may be called only once.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import app.module.res.ResIds;

public class InterpretGuideView_ViewBinding implements Unbinder {
  private InterpretGuideView target;

  @UiThread
  public InterpretGuideView_ViewBinding(InterpretGuideView target, View source) {
    this.target = target;

    // Field names and ids are paired across, not by name: startImage comes from img_text,
    // lottieView from img_fish and fishImage from img_hand. Any change to either side has to keep
    // these pairings in step.
    target.startImage = Utils.findRequiredViewAsType(source, ResIds.img_text, "field 'startImage'", ImageView.class);
    target.lottieView = Utils.findRequiredViewAsType(source, ResIds.img_fish, "field 'lottieView'", LottieAnimationView.class);
    target.fishImage = Utils.findRequiredViewAsType(source, ResIds.img_hand, "field 'fishImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterpretGuideView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.startImage = null;
    target.lottieView = null;
    target.fishImage = null;
  }
}
