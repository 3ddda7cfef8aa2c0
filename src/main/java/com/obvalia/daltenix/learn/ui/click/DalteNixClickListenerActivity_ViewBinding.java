package com.obvalia.daltenix.learn.ui.click;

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

/**
 * Binds the audio buttons, stars, avatar, close, back and ad images, and the intercept view of
 * DalteNixClickListenerActivity. Every lookup is required and throws when the layout lacks the
 * id or holds another type.
 */
public class DalteNixClickListenerActivity_ViewBinding implements Unbinder {
  private DalteNixClickListenerActivity target;

  @UiThread
  public DalteNixClickListenerActivity_ViewBinding(DalteNixClickListenerActivity target,
      View view) {
    this.target = target;

    target.btnAudioListen = Utils.findRequiredViewAsType(view, ResIds.btnAudioListen, "field 'btnAudioListen'", AudioWithoutScoreButton.class);
    target.imgAvatar = Utils.findRequiredViewAsType(view, ResIds.img_avatar, "field 'imgAvatar'", ImageView.class);
    target.btnAudioMy = Utils.findRequiredViewAsType(view, ResIds.btnAudioMy, "field 'btnAudioMy'", AudioWithScoreButton.class);
    target.starsView = Utils.findRequiredViewAsType(view, ResIds.starsView, "field 'starsView'", StarsView.class);
    target.imgClose = Utils.findRequiredViewAsType(view, ResIds.img_close, "field 'imgClose'", ImageView.class);
    target.imgAd = Utils.findRequiredViewAsType(view, ResIds.img_ad, "field 'imgAd'", ImageView.class);
    // viewEventIntercept is bound as a plain View, so any view type with this id fits.
    target.viewEventIntercept = Utils.findRequiredView(view, ResIds.viewEventIntercept, "field 'viewEventIntercept'");
    target.imvBack = Utils.findRequiredViewAsType(view, ResIds.imvBack, "field 'imvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixClickListenerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the fields makes a repeated unbind fail at once rather than clear
    // twice.
    this.target = null;

    target.btnAudioListen = null;
    target.imgAvatar = null;
    target.btnAudioMy = null;
    target.starsView = null;
    target.imgClose = null;
    target.imgAd = null;
    target.viewEventIntercept = null;
    target.imvBack = null;
  }
}
