/*
 * Binds VipListView's lvPics list and tvSubscribe view, and nulls both on unbind; no click
 * handling is set up.
 */
package com.alvevel.reading.overseas.vip.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.inter.reading.R;

public class VipListView_ViewBinding implements Unbinder {
  private VipListView target;

  @UiThread
  public VipListView_ViewBinding(VipListView target, View source) {
    this.target = target;

    target.lvPics = Utils.findRequiredViewAsType(source, R.id.lvPics, "field 'lvPics'", ListView.class);
    // tvSubscribe is looked up as an ImageView, so the view with that id must be an ImageView or a
    // subclass, or binding throws.
    target.tvSubscribe = Utils.findRequiredViewAsType(source, R.id.tvSubscribe, "field 'tvSubscribe'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipListView target = this.target;
    // A second unbind throws, since this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvPics = null;
    target.tvSubscribe = null;
  }
}
