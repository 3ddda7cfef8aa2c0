/*
 * Binds a VipBookTopicListHeader's banner image, card, divider and two parallel tip blocks into
 * its fields. Each tip block has a layout, description, icon and title, and the second adds a name
 * text. unbind nulls all twelve fields and can be called only once.
 */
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

public class VipBookTopicListHeader_ViewBinding implements Unbinder {
    private VipBookTopicListHeader target;
    /**
     * Each lookup throws, naming the field, if its id is missing from source or has a different
     * view class. This means the whole set of header views must be present in the layout.
     */
    @UiThread
    public VipBookTopicListHeader_ViewBinding(VipBookTopicListHeader target, View source) {
        this.target = target;
        target.advertImage = Utils.findRequiredViewAsType(source, ResIds.img_banner, "field 'advertImage'", ImageView.class);
        // The two tip layouts and tipsContainer are stored as plain Views, so they are not
        // type-checked.
        target.firstTipLayout = Utils.findRequiredView(source, ResIds.vg_vip, "field 'firstTipLayout'");
        // LightTextview is not imported, so it resolves from this package. Both description fields
        // must be of that class.
        target.firstTipDesc = Utils.findRequiredViewAsType(source, ResIds.text_vip_button, "field 'firstTipDesc'", LightTextview.class);
        target.firstTipIcon = Utils.findRequiredViewAsType(source, ResIds.img_avator, "field 'firstTipIcon'", ImageView.class);
        target.firstTipTitle = Utils.findRequiredViewAsType(source, ResIds.text_vip_desc, "field 'firstTipTitle'", TextView.class);
        target.secondTipLayout = Utils.findRequiredView(source, ResIds.vg_vip_with_remind, "field 'secondTipLayout'");
        target.secondTipDesc = Utils.findRequiredViewAsType(source, ResIds.text_vip_button_with_remind, "field 'secondTipDesc'", LightTextview.class);
        target.secondTipIcon = Utils.findRequiredViewAsType(source, ResIds.img_avator_with_remind, "field 'secondTipIcon'", ImageView.class);
        target.secondTipTitle = Utils.findRequiredViewAsType(source, ResIds.text_vip_desc_with_remind, "field 'secondTipTitle'", TextView.class);
        target.secondTipName = Utils.findRequiredViewAsType(source, ResIds.text_vip_remind, "field 'secondTipName'", TextView.class);
        target.cardView = Utils.findRequiredViewAsType(source, ResIds.vg_vip_container, "field 'cardView'", CardView.class);
        // tipsContainer is bound to the divider id as written, so whatever view carries that id
        // fills this field.
        target.tipsContainer = Utils.findRequiredView(source, ResIds.view_divider, "field 'tipsContainer'");
    }
    @Override
    @CallSuper
    public void unbind() {
        VipBookTopicListHeader target = this.target;
        // A null target means the header was already unbound, and a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.advertImage = null;
        target.firstTipLayout = null;
        target.firstTipDesc = null;
        target.firstTipIcon = null;
        target.firstTipTitle = null;
        target.secondTipLayout = null;
        target.secondTipDesc = null;
        target.secondTipIcon = null;
        target.secondTipTitle = null;
        target.secondTipName = null;
        target.cardView = null;
        target.tipsContainer = null;
    }
}
