/*
 * Fills a PerusalNodeView's score text, title text, node image and score image fields from its
 * view tree. unbind sets all four back to null and may run only once.
 */
package com.obvalia.daltenix.perusal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.module.res.ResIds;

public class PerusalNodeView_ViewBinding implements Unbinder {
    private PerusalNodeView target;
    /**
     * If any of these ids is missing from source, or has a different view class, the lookup throws
     * with the field name.
     */
    @UiThread
    public PerusalNodeView_ViewBinding(PerusalNodeView target, View source) {
        this.target = target;
        target.textScore = Utils.findRequiredViewAsType(source, ResIds.text_score, "field 'textScore'", TextView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, ResIds.text_title, "field 'textTitle'", TextView.class);
        target.imgNode = Utils.findRequiredViewAsType(source, ResIds.img_node, "field 'imgNode'", ImageView.class);
        target.imgScore = Utils.findRequiredViewAsType(source, ResIds.img_score, "field 'imgScore'", ImageView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        PerusalNodeView target = this.target;
        // A second unbind throws because target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textScore = null;
        target.textTitle = null;
        target.imgNode = null;
        target.imgScore = null;
    }
}
