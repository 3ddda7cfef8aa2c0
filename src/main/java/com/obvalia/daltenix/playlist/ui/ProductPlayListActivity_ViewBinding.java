/*
 * Connects the clean button of a ProductPlayListActivity's layout to its onCleanCollections method
 * through a debounced click listener. No field of the activity is assigned.
 */
package com.obvalia.daltenix.playlist.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.module.res.ResIds;

public class ProductPlayListActivity_ViewBinding implements Unbinder {
    private ProductPlayListActivity target;
    private View viewImgClean;
    @UiThread
    public ProductPlayListActivity_ViewBinding(final ProductPlayListActivity target, View source) {
        this.target = target;
        // Only the method is bound here; the button is kept in this binding and not in the
        // activity.
        View view = Utils.findRequiredView(source, ResIds.imgClean, "method 'onCleanCollections'");
        this.viewImgClean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCleanCollections();
            }
        });
    }
    @Override
    @CallSuper
    public void unbind() {
        // The check reads this.target directly because there are no activity fields to clear.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.viewImgClean.setOnClickListener(null);
        this.viewImgClean = null;
    }
}
