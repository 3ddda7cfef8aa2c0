/*
 * Butter Knife binding for MakePosterActivity. It fills the three view fields and wires debounced
 * clicks: the photo view takes a picture, the back view calls onBack and the switch view flips the
 * camera. unbind undoes all of it.
 */
package com.alvevel.commodity.poster;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import res.R;

public class MakePosterActivity_ViewBinding implements Unbinder {
  private MakePosterActivity target;

  private View photoView;

  private View backView;

  private View switchCameraView;

  @UiThread
  public MakePosterActivity_ViewBinding(final MakePosterActivity activity, View source) {
    this.target = activity;

    View view;
    activity.imgPoster = Utils.findRequiredViewAsType(source,
        R.id.imgPoster, "field \'imgPoster\'", ImageView.class);
    // imgPhoto serves both as a bound field and as the shutter button, so it is found once and
    // reused for both.
    view = Utils.findRequiredView(source, R.id.imgPhoto, "field \'imgPhoto\' and method \'takePicture\'");
    activity.imgPhoto = Utils.castView(view,
        R.id.imgPhoto, "field \'imgPhoto\'", ImageView.class);
    this.photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.takePicture();
      }
    });
    activity.surfacePoster = Utils.findRequiredViewAsType(source,
        R.id.surfacePoster, "field \'surfacePoster\'", PosterSurfaceView.class);
    view = Utils.findRequiredView(source, R.id.imgBack, "method \'onBack\'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgSwitchCamera, "method \'switchCamera\'");
    this.switchCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.switchCamera();
      }
    });
  }

  /**
   * A second unbind throws because target is already null. Listeners are removed and references
   * dropped so the views no longer reach the activity.
   */
  @Override
  public void unbind() {
    MakePosterActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imgPoster = null;
    target.imgPhoto = null;
    target.surfacePoster = null;

    this.photoView.setOnClickListener(null);
    this.photoView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
    this.switchCameraView.setOnClickListener(null);
    this.switchCameraView = null;
  }
}
