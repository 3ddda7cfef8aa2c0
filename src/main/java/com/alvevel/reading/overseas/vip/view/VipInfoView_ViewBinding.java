/*
 * Assigns five display-only views of VipInfoView, a CardView container plus name, avatar, expiry
 * and description views, and nulls them again on unbind. No listeners are set, so unbind only has
 * fields to clear and keeps no private view copies.
 */
package com.alvevel.reading.overseas.vip.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.inter.reading.R;

public class VipInfoView_ViewBinding implements Unbinder {
  private VipInfoView target;

  @UiThread
  public VipInfoView_ViewBinding(VipInfoView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if its id is missing or the view has a different
    // type, so VipInfoView never receives a null or miscast field.
    target.vgCard = Utils.findRequiredViewAsType(source, R.id.vgCard, "field 'vgCard'", CardView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.imvAvatar, "field 'imvAvatar'", ImageView.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tvExpire, "field 'tvExpire'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipInfoView target = this.target;
    // Rejects a second unbind, because the first one has already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vgCard = null;
    target.tvName = null;
    target.imvAvatar = null;
    target.tvExpire = null;
    target.tvDesc = null;
  }
}
