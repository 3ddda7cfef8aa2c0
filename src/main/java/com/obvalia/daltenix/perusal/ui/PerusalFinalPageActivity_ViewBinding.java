/*
 * Fills the fields of a PerusalFinalPageActivity with its name, avatar, title texts, book view,
 * decoration, node group, scroll view and container. It also routes debounced clicks on the action
 * text to onClickAction. These references are valid between construction and the single allowed
 * unbind. unbind nulls every field and then removes the click listener.
 */
package com.obvalia.daltenix.perusal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvalia.daltenix.base.ui.BookView;

import app.module.res.ResIds;

public class PerusalFinalPageActivity_ViewBinding implements Unbinder {
    private PerusalFinalPageActivity target;
    /**
     * This is the only view that gets a listener, so it is the only one unbind needs to detach.
     */
    private View viewTextAction;
    @UiThread
    public PerusalFinalPageActivity_ViewBinding(final PerusalFinalPageActivity target, View source) {
        this.target = target;
        target.textName = Utils.findRequiredViewAsType(source, ResIds.text_name, "field 'textName'", TextView.class);
        target.imgAvator = Utils.findRequiredViewAsType(source, ResIds.img_avator, "field 'imgAvator'", ImageView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, ResIds.text_title, "field 'textTitle'", TextView.class);
        target.text_title_desc = Utils.findRequiredViewAsType(source, ResIds.text_title_desc, "field 'text_title_desc'", TextView.class);
        target.bookview = Utils.findRequiredViewAsType(source, ResIds.bookview, "field 'bookview'", BookView.class);
        target.imgDecoration = Utils.findRequiredViewAsType(source, ResIds.img_decoration, "field 'imgDecoration'", ImageView.class);
        target.vgPerusal = Utils.findRequiredViewAsType(source, ResIds.vg_perusal, "field 'vgPerusal'", PerusalNodeViewGroup.class);
        // The view is fetched untyped first because it serves two roles. castView then checks it
        // is a TextView for the field, while the raw view keeps the listener.
        View view = Utils.findRequiredView(source, ResIds.text_action, "field 'textAction' and method 'onClickAction'");
        target.textAction = Utils.castView(view, ResIds.text_action, "field 'textAction'", TextView.class);
        this.viewTextAction = view;
        // onClickAction takes no arguments, so the clicked view is not passed on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAction();
            }
        });
        target.scrollView = Utils.findRequiredViewAsType(source, ResIds.scrollview, "field 'scrollView'", ScrollView.class);
        // The container is kept as a plain View, so no type check is made.
        target.vgContainer = Utils.findRequiredView(source, ResIds.vg_container, "field 'vgContainer'");
    }
    @Override
    @CallSuper
    public void unbind() {
        PerusalFinalPageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.textName = null;
        target.imgAvator = null;
        target.textTitle = null;
        target.text_title_desc = null;
        target.bookview = null;
        target.imgDecoration = null;
        target.vgPerusal = null;
        target.textAction = null;
        target.scrollView = null;
        target.vgContainer = null;
        // The listener is removed after the fields are cleared. The binding's own viewTextAction
        // reference is not affected by that clearing.
        this.viewTextAction.setOnClickListener(null);
        this.viewTextAction = null;
    }
}
