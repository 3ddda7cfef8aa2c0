/*
 * Binds the three view fields of CartoonVideoControlView by resource id and routes clicks on the
 * iv_image view to its onClick method. unbind reverses each step and may run only once per
 * binding.
 */
package com.alvevel.cartoon.video.v2;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.cydevex.video.ui.CommonControlView;

import com.alvevel.cartoon.ui.VideoScreenImageIcon;

import res.ResourceIds;
public class CartoonVideoControlView_ViewBinding implements Unbinder {
  private CartoonVideoControlView target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View clickableView;

  @UiThread
  public CartoonVideoControlView_ViewBinding(final CartoonVideoControlView target, View source) {
    this.target = target;

    View view;
    target.vgPlayList = butterknife.internal.Utils.findRequiredViewAsType(source, ResourceIds.vg_play_list, "field 'vgPlayList'", RecyclerView.class);
    // The same iv_image view serves as both the videoScreenImageIcon field and the click target,
    // so it is looked up once and then cast.
    view = butterknife.internal.Utils.findRequiredView(source, ResourceIds.iv_image, "field 'videoScreenImageIcon' and method 'onClick'");
    target.videoScreenImageIcon = butterknife.internal.Utils.castView(view, ResourceIds.iv_image, "field 'videoScreenImageIcon'", VideoScreenImageIcon.class);
    clickableView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so onClick does not fire twice for one
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commonControlView = butterknife.internal.Utils.findRequiredViewAsType(source, ResourceIds.commonView, "field 'commonControlView'", CommonControlView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartoonVideoControlView target = this.target;
    // A second unbind throws, because target was already nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgPlayList = null;
    target.videoScreenImageIcon = null;
    target.commonControlView = null;

    // Removing the listener drops the anonymous listener's reference to the target view.
    clickableView.setOnClickListener(null);
    clickableView = null;
  }
}
