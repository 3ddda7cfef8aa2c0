/*
 * Fills eight view fields of a DalteNixClickListenerActivity from views found by id under the
 * given root, and unbind sets the same eight back to null. The constructor runs on the UI thread.
 * Unbind may follow only once, because it clears its target and throws if called again.
 */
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

    target.noScoreAudioButton = Utils.findRequiredViewAsType(view, ResIds.btnAudioListen, "field 'noScoreAudioButton'", AudioWithoutScoreButton.class);
    target.authorAvatar = Utils.findRequiredViewAsType(view, ResIds.img_avatar, "field 'authorAvatar'", ImageView.class);
    target.scoreAudioButton = Utils.findRequiredViewAsType(view, ResIds.btnAudioMy, "field 'scoreAudioButton'", AudioWithScoreButton.class);
    target.starsView = Utils.findRequiredViewAsType(view, ResIds.starsView, "field 'starsView'", StarsView.class);
    // Field names and ids differ here: interceptImage takes the close image and reportButton takes
    // the ad image, so search by id, not by name, when editing the layout.
    target.interceptImage = Utils.findRequiredViewAsType(view, ResIds.img_close, "field 'interceptImage'", ImageView.class);
    target.reportButton = Utils.findRequiredViewAsType(view, ResIds.img_ad, "field 'reportButton'", ImageView.class);
    // No class is given, so this view is only checked to exist and may be of any View class.
    target.interceptView = Utils.findRequiredView(view, ResIds.viewEventIntercept, "field 'interceptView'");
    target.backButton = Utils.findRequiredViewAsType(view, ResIds.imvBack, "field 'backButton'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixClickListenerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The local copy lets the fields below be cleared after the binding drops its own reference.
    this.target = null;

    target.noScoreAudioButton = null;
    target.authorAvatar = null;
    target.scoreAudioButton = null;
    target.starsView = null;
    target.interceptImage = null;
    target.reportButton = null;
    target.interceptView = null;
    target.backButton = null;
  }
}
