package com.obvalia.daltenix.base.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.business.widget.CornerImageView;

import app.module.res.ResIds;

/**
 * Binds the four views of a BookView by id and clears them again on unbind. Each lookup throws if
 * the id is absent or the view has another type.
 */
public class BookView_ViewBinding implements Unbinder {
  private BookView target;

  @UiThread
  public BookView_ViewBinding(BookView target, View view) {
    this.target = target;

    target.imgCover = Utils.findRequiredViewAsType(view, ResIds.img_cover, "field 'imgCover'", BookCornerImageView.class);
    target.img_vip = Utils.findRequiredViewAsType(view, ResIds.img_vip, "field 'img_vip'", CornerImageView.class);
    target.img_read = Utils.findRequiredViewAsType(view, ResIds.img_read, "field 'img_read'", CornerImageView.class);
    target.imgMask = Utils.findRequiredViewAsType(view, ResIds.img_mask, "field 'imgMask'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookView target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a second unbind throw instead of running twice.
    this.target = null;

    target.imgCover = null;
    target.img_vip = null;
    target.img_read = null;
    target.imgMask = null;
  }
}
