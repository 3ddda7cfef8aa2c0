/*
 * Binds the five child views of one list row into a VipBookTopicListAdapter.ViewHolder. The
 * holder's constructor sets this up through ButterKnife. unbind nulls them and throws if it is
 * called twice.
 */
package com.obvalia.daltenix.vip.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvevel.business.widget.NameWithVipTextView;

import app.module.res.ResIds;

public class VipBookTopicListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * The target is the static nested holder rather than an activity, so one binding exists per
     * inflated row.
     */
    private VipBookTopicListAdapter.ViewHolder target;
    @UiThread
    public VipBookTopicListAdapter$ViewHolder_ViewBinding(VipBookTopicListAdapter.ViewHolder target, View source) {
        this.target = target;
        // The name view must be a NameWithVipTextView, because the adapter calls its VIP-state and
        // drawable-click methods.
        target.textName = Utils.findRequiredViewAsType(source, ResIds.text_name, "field 'textName'", NameWithVipTextView.class);
        target.textSubName = Utils.findRequiredViewAsType(source, ResIds.text_sub_name, "field 'textSubName'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, ResIds.icon, "field 'icon'", ImageView.class);
        target.vgBooks = Utils.findRequiredViewAsType(source, ResIds.vg_books, "field 'vgBooks'", LinearLayout.class);
        target.findmoreText = Utils.findRequiredViewAsType(source, ResIds.find_more_btn, "field 'findmoreText'", TextView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        VipBookTopicListAdapter.ViewHolder target = this.target;
        // Rows in the adapter are never unbound, but a repeated call would still throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textName = null;
        target.textSubName = null;
        target.icon = null;
        target.vgBooks = null;
        target.findmoreText = null;
    }
}
