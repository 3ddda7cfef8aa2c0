/*
 * Binds four view fields of a list row holder to views found by id under a given root view, and
 * clears them again on unbind. The constructor fills the fields and keeps the holder, and unbind
 * may run only once, after which those fields are null.
 */
package com.alvevel.reading.overseas.vip.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.alvevel.inter.reading.R;

public class VipListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipListAdapter.ViewHolder target;

  @UiThread
  public VipListAdapter$ViewHolder_ViewBinding(VipListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view has another type; the
    // quoted text names the field in that error.
    target.imageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgSubs, "field 'imageView'", VipListSubsBtnView.class);
    target.tvDiscount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvDiscount, "field 'tvDiscount'", TextView.class);
    target.tvPrivacy = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvPrivacy, "field 'tvPrivacy'", TextView.class);
    target.tvUserAgreement = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvUserAgreement, "field 'tvUserAgreement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipListAdapter.ViewHolder target = this.target;
    // A second unbind throws here, since the reference was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvDiscount = null;
    target.tvPrivacy = null;
    target.tvUserAgreement = null;
  }
}
