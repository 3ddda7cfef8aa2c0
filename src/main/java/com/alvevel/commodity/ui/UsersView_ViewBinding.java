/*
 * ButterKnife binding for UsersView. It requires imgFirst, imgSecond, imgThird and imgMore to
 * exist as ImageViews when constructed, and unbind clears all four references.
 */
package com.alvevel.commodity.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import res.Ids;
import butterknife.internal.Utils;

public class UsersView_ViewBinding implements Unbinder {
  private UsersView target;

  @UiThread
  public UsersView_ViewBinding(UsersView target, View source) {
    this.target = target;

    target.imgFirst = Utils.findRequiredViewAsType(source, Ids.imgFirst, "field 'imgFirst'", ImageView.class);
    target.imgSecond = Utils.findRequiredViewAsType(source, Ids.imgSecond, "field 'imgSecond'", ImageView.class);
    target.imgThird = Utils.findRequiredViewAsType(source, Ids.imgThird, "field 'imgThird'", ImageView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, Ids.imgMore, "field 'imgMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    UsersView target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgFirst = null;
    target.imgSecond = null;
    target.imgThird = null;
    target.imgMore = null;
  }
}
