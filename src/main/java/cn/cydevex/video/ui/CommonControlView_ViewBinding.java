/*
 * A ButterKnife binder for CommonControlView. The constructor looks up each required view in
 * source, casts it into the target's fields, and wires the three clickable views to the target's
 * onClick through debouncing listeners. unbind undoes this once: it clears the fields and the
 * click listeners, and it throws if it is called again.
 */
package cn.cydevex.video.ui;

import res.ResId;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CommonControlView_ViewBinding implements Unbinder {
  private CommonControlView target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners after the
   * target's fields are cleared.
   */
  private View closeClickView;

  private View pauseClickView;

  private View fullClickView;

  @UiThread
  public CommonControlView_ViewBinding(CommonControlView target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, for the error raised when the view is
    // missing from source.
    view = Utils.findRequiredView(source, ResId.imgClose, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, ResId.imgClose, "field 'imgClose'", ImageView.class);
    closeClickView = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before the first has
    // been handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClick(arg0);
      }
    });
    view = Utils.findRequiredView(source, ResId.imgPauseOrPlay, "field 'imgPauseOrPlay' and method 'onClick'");
    target.imgPauseOrPlay = Utils.castView(view, ResId.imgPauseOrPlay, "field 'imgPauseOrPlay'", ImageView.class);
    pauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClick(arg0);
      }
    });
    target.textCurrent = Utils.findRequiredViewAsType(source, ResId.textCurrent, "field 'textCurrent'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, ResId.textDuration, "field 'textDuration'", TextView.class);
    target.pvProgress = Utils.findRequiredViewAsType(source, ResId.pvProgress, "field 'pvProgress'", PlayProgressView.class);
    view = Utils.findRequiredView(source, ResId.imgFullScreen, "field 'imgFullScreen' and method 'onClick'");
    target.imgFullScreen = Utils.castView(view, ResId.imgFullScreen, "field 'imgFullScreen'", ImageView.class);
    fullClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View arg0) {
        target.onClick(arg0);
      }
    });
    target.vgBackground = Utils.findRequiredView(source, ResId.vgBackground, "field 'vgBackground'");
  }

  @Override
  public void unbind() {
    CommonControlView target = this.target;
    // Clearing target first makes a second unbind throw instead of touching views that are already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClose = null;
    target.imgPauseOrPlay = null;
    target.textCurrent = null;
    target.textDuration = null;
    target.pvProgress = null;
    target.imgFullScreen = null;
    target.vgBackground = null;

    closeClickView.setOnClickListener(null);
    closeClickView = null;
    pauseClickView.setOnClickListener(null);
    pauseClickView = null;
    fullClickView.setOnClickListener(null);
    fullClickView = null;
  }
}
