/*
 * Connects SharePosterActivity's layout to the activity: it looks up the poster ImageView and
 * attaches click listeners that call back, share or save on the target. The four share buttons all
 * call share with the clicked view, so the activity tells them apart by that view. unbind undoes
 * every step and can run only once.
 */
package com.alvevel.commodity.poster;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import res.Ids;

public class SharePosterActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already cleared.
   */
  private SharePosterActivity target;

  /**
   * Each clickable view is kept only so unbind can detach its listener.
   */
  private View viewBack;

  private View viewShareFirst;

  private View viewShareSecond;

  private View viewShareThird;

  private View viewShareFourth;

  private View viewSave;

  @UiThread
  public SharePosterActivity_ViewBinding(final SharePosterActivity target, View source) {
    this.target = target;

    View view;
    target.imgPoster = Utils.findRequiredViewAsType(source, Ids.img_poster, "field 'imgPoster'", ImageView.class);
    view = Utils.findRequiredView(source, Ids.btn_back, "method 'back'");
    viewBack = view;
    // DebouncingOnClickListener ignores a second click that comes before the first has been
    // handled, so a fast double tap runs back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, Ids.btn_share_first, "method 'share'");
    viewShareFirst = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, Ids.btn_share_second, "method 'share'");
    viewShareSecond = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, Ids.btn_share_third, "method 'share'");
    viewShareThird = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, Ids.btn_share_fourth, "method 'share'");
    viewShareFourth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share(p0);
      }
    });
    view = Utils.findRequiredView(source, Ids.btn_save, "method 'save'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override
  public void unbind() {
    SharePosterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPoster = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShareFirst.setOnClickListener(null);
    viewShareFirst = null;
    viewShareSecond.setOnClickListener(null);
    viewShareSecond = null;
    viewShareThird.setOnClickListener(null);
    viewShareThird = null;
    viewShareFourth.setOnClickListener(null);
    viewShareFourth = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
