package com.obvalia.daltenix.learn.ui.common;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import app.daltenix.res.ResIds;

/**
 * Fills the three guide fields from the inflated view and clears them again in unbind.
 */
public class InterpretGuideView_ViewBinding implements Unbinder {
  private InterpretGuideView target;

  @UiThread
  public InterpretGuideView_ViewBinding(InterpretGuideView target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with that id or the view is of another type.
    target.imgText = Utils.findRequiredViewAsType(source, ResIds.img_text, "field 'imgText'", ImageView.class);
    target.imgFish = Utils.findRequiredViewAsType(source, ResIds.img_fish, "field 'imgFish'", LottieAnimationView.class);
    target.imgHand = Utils.findRequiredViewAsType(source, ResIds.img_hand, "field 'imgHand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InterpretGuideView target = this.target;
    // Unbinding twice throws, so each binding must be unbound exactly once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgText = null;
    target.imgFish = null;
    target.imgHand = null;
  }
}
