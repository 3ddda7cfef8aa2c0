/*
 * Connects a VideoPlayFragment to the views of its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's fields and installs a debounced click listener
 * on the root view that calls onRootClick. unbind reverses this by nulling the fields and
 * detaching the listener. It works once; a second call throws IllegalStateException.
 */
package cn.cydevex.video.ui;

import res.ResId;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import cn.cydevex.ui.widget.LottieFixView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoPlayFragment_ViewBinding implements Unbinder {
  private VideoPlayFragment target;

  /**
   * Kept separately so that unbind can still detach the click listener after it has nulled the
   * fragment's rootView field.
   */
  private View rootClickView;

  @UiThread
  public VideoPlayFragment_ViewBinding(final VideoPlayFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that message.
    target.surfaceView = Utils.findRequiredViewAsType(source, ResId.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.imvVideoMask = Utils.findRequiredViewAsType(source, ResId.imvVideoMask, "field 'imvVideoMask'", ImageView.class);
    target.imvLoading = Utils.findRequiredViewAsType(source, ResId.imvLoading, "field 'imvLoading'", LottieFixView.class);
    target.vgContainer = Utils.findRequiredViewAsType(source, ResId.vgContainer, "field 'vgContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, ResId.rootView, "field 'rootView' and method 'onRootClick'");
    target.rootView = view;
    rootClickView = view;
    // Debounced, so a burst of rapid taps reaches onRootClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoPlayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.imvVideoMask = null;
    target.imvLoading = null;
    target.vgContainer = null;
    target.rootView = null;

    rootClickView.setOnClickListener(null);
    rootClickView = null;
  }
}
