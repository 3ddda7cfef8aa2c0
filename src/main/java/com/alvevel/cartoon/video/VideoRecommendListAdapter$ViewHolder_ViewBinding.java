/*
 * Connects a recommend row's view holder to its views. The constructor finds each required view by
 * id in the row and stores it in the matching holder field, and unbind clears those fields again.
 * findRequiredViewAsType throws if a view is missing or has the wrong type, and its message names
 * the field. unbind works only once: a second call throws because target is already null.
 */
package com.alvevel.cartoon.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import res.Ids;
import com.alvevel.business.widget.CornerImageView;

public class VideoRecommendListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoRecommendListAdapter.ViewHolder target;

  /**
   * Marked for the UI thread. All nine holder fields are set before the constructor returns.
   */
  @UiThread
  public VideoRecommendListAdapter$ViewHolder_ViewBinding(VideoRecommendListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, Ids.text_title, "field 'textTitle'", TextView.class);
    target.textAd = Utils.findRequiredViewAsType(source, Ids.text_ad, "field 'textAd'", TextView.class);
    target.textMore = Utils.findRequiredViewAsType(source, Ids.text_more, "field 'textMore'", TextView.class);
    target.imgCoverOne = Utils.findRequiredViewAsType(source, Ids.img_cover_one, "field 'imgCoverOne'", CornerImageView.class);
    target.imgCoverTwo = Utils.findRequiredViewAsType(source, Ids.img_cover_two, "field 'imgCoverTwo'", CornerImageView.class);
    target.imgLockOne = Utils.findRequiredViewAsType(source, Ids.img_lock_one, "field 'imgLockOne'", ImageView.class);
    target.imgLockTwo = Utils.findRequiredViewAsType(source, Ids.img_lock_two, "field 'imgLockTwo'", ImageView.class);
    target.tvWathchNumOne = Utils.findRequiredViewAsType(source, Ids.text_watch_num_one, "field 'tvWathchNumOne'", TextView.class);
    target.tvWathchNumTwo = Utils.findRequiredViewAsType(source, Ids.text_watch_num_two, "field 'tvWathchNumTwo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoRecommendListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the holder fields, so the binding keeps no reference to the holder
    // and a later unbind fails the null check.
    this.target = null;

    target.textTitle = null;
    target.textAd = null;
    target.textMore = null;
    target.imgCoverOne = null;
    target.imgCoverTwo = null;
    target.imgLockOne = null;
    target.imgLockTwo = null;
    target.tvWathchNumOne = null;
    target.tvWathchNumTwo = null;
  }
}
