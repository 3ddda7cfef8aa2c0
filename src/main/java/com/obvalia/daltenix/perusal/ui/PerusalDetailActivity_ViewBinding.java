/*
 * Stores the cover image, node group and content container of a PerusalDetailActivity's layout
 * into its fields. unbind nulls them again and may be called only once.
 */
package com.obvalia.daltenix.perusal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.module.res.ResIds;

public class PerusalDetailActivity_ViewBinding implements Unbinder {
    private PerusalDetailActivity target;
    /**
     * The node group must be a PerusalNodeViewGroup and the container a LinearLayout, otherwise
     * the lookup throws and names the field.
     */
    @UiThread
    public PerusalDetailActivity_ViewBinding(PerusalDetailActivity target, View source) {
        this.target = target;
        target.coverView = Utils.findRequiredViewAsType(source, ResIds.img_bg, "field 'coverView'", ImageView.class);
        target.nodeGroup = Utils.findRequiredViewAsType(source, ResIds.vg_perusal, "field 'nodeGroup'", PerusalNodeViewGroup.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, ResIds.vg_container, "field 'contentLayout'", LinearLayout.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        PerusalDetailActivity target = this.target;
        // The guard makes a repeated unbind fail loudly rather than silently do nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.coverView = null;
        target.nodeGroup = null;
        target.contentLayout = null;
    }
}
