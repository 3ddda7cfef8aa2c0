/*
 * Fills the four image fields of a BookView from views found by id under the given root, and
 * unbind nulls them so the BookView no longer holds those views. Unbind works once, and a second
 * call throws.
 */
package com.obvalia.daltenix.base.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.business.widget.CornerImageView;

import app.module.res.ResIds;

public class BookView_ViewBinding implements Unbinder {
  private BookView target;

  @UiThread
  public BookView_ViewBinding(BookView target, View view) {
    this.target = target;

    // A missing id or a view of another class throws here, so a layout mistake shows up at bind
    // time rather than later as a null field.
    target.bookCover = Utils.findRequiredViewAsType(view, ResIds.img_cover, "field 'bookCover'", BookCornerImageView.class);
    target.bubbleView = Utils.findRequiredViewAsType(view, ResIds.img_vip, "field 'bubbleView'", CornerImageView.class);
    target.secondBubbleView = Utils.findRequiredViewAsType(view, ResIds.img_read, "field 'secondBubbleView'", CornerImageView.class);
    target.maskView = Utils.findRequiredViewAsType(view, ResIds.img_mask, "field 'maskView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The local copy keeps the target reachable for the nulling below after the binding drops its
    // own reference.
    this.target = null;

    target.bookCover = null;
    target.bubbleView = null;
    target.secondBubbleView = null;
    target.maskView = null;
  }
}
