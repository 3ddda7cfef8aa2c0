package com.obvalia.daltenix.vip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.module.res.ResIds;

/**
 * Binds the topic list header's views, covering a plain VIP block and a variant with a reminder
 * line. Every id must resolve, or construction throws.
 */
public class VipBookTopicListHeader_ViewBinding implements Unbinder {
    private VipBookTopicListHeader target;
    @UiThread
    public VipBookTopicListHeader_ViewBinding(VipBookTopicListHeader target, View source) {
        this.target = target;
        target.imgBanner = Utils.findRequiredViewAsType(source, ResIds.img_banner, "field 'imgBanner'", ImageView.class);
        // vgVip and vgVipWithRemind are bound as plain views, so any layout type fits.
        target.vgVip = Utils.findRequiredView(source, ResIds.vg_vip, "field 'vgVip'");
        // Both button fields require LightTextview. Another view type under these ids throws.
        target.textVipButton = Utils.findRequiredViewAsType(source, ResIds.text_vip_button, "field 'textVipButton'", LightTextview.class);
        target.imgAvator = Utils.findRequiredViewAsType(source, ResIds.img_avator, "field 'imgAvator'", ImageView.class);
        target.textVipDesc = Utils.findRequiredViewAsType(source, ResIds.text_vip_desc, "field 'textVipDesc'", TextView.class);
        target.vgVipWithRemind = Utils.findRequiredView(source, ResIds.vg_vip_with_remind, "field 'vgVipWithRemind'");
        target.textVipButtonWithRemind = Utils.findRequiredViewAsType(source, ResIds.text_vip_button_with_remind, "field 'textVipButtonWithRemind'", LightTextview.class);
        target.imgAvatorWithRemind = Utils.findRequiredViewAsType(source, ResIds.img_avator_with_remind, "field 'imgAvatorWithRemind'", ImageView.class);
        target.textVipDescWithRemind = Utils.findRequiredViewAsType(source, ResIds.text_vip_desc_with_remind, "field 'textVipDescWithRemind'", TextView.class);
        target.textVipRemind = Utils.findRequiredViewAsType(source, ResIds.text_vip_remind, "field 'textVipRemind'", TextView.class);
        // Must be a CardView in the layout, or the type check fails.
        target.vgVipContainer = Utils.findRequiredViewAsType(source, ResIds.vg_vip_container, "field 'vgVipContainer'", CardView.class);
        target.viewDivider = Utils.findRequiredView(source, ResIds.view_divider, "field 'viewDivider'");
    }
    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws. All twelve fields are cleared, so the header no longer
        // references its views.
        VipBookTopicListHeader target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imgBanner = null;
        target.vgVip = null;
        target.textVipButton = null;
        target.imgAvator = null;
        target.textVipDesc = null;
        target.vgVipWithRemind = null;
        target.textVipButtonWithRemind = null;
        target.imgAvatorWithRemind = null;
        target.textVipDescWithRemind = null;
        target.textVipRemind = null;
        target.vgVipContainer = null;
        target.viewDivider = null;
    }
}
