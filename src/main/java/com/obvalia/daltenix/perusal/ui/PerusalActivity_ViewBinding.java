/*
 * Binds the back control, pager, lesson and title texts, and a background view into a
 * PerusalActivity. It also sends debounced clicks on the back control to the activity's onClick.
 * unbind clears the fields, detaches that listener and allows only one call per instance.
 */
package com.obvalia.daltenix.perusal.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.module.res.ResIds;

public class PerusalActivity_ViewBinding implements Unbinder {
    private PerusalActivity target;
    /**
     * Kept so that unbind can remove the click listener, which holds a reference to the activity.
     */
    private View viewBack;
    @UiThread
    public PerusalActivity_ViewBinding(final PerusalActivity target, View source) {
        this.target = target;
        // The same view is stored as the activity's back field and is also the click source, so it
        // is only looked up once.
        View view = Utils.findRequiredView(source, ResIds.back, "field 'back' and method 'onClick'");
        target.back = view;
        this.viewBack = view;
        // The debouncing listener drops clicks that arrive before the main thread re-enables it,
        // so a fast double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, ResIds.viewpager, "field 'viewPager'", ViewPager.class);
        target.mLesson = Utils.findRequiredViewAsType(source, ResIds.lesson, "field 'mLesson'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, ResIds.title, "field 'mTitle'", TextView.class);
        target.mBackPic = Utils.findRequiredView(source, ResIds.back_pic, "field 'mBackPic'");
    }
    @Override
    @CallSuper
    public void unbind() {
        PerusalActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.back = null;
        target.viewPager = null;
        target.mLesson = null;
        target.mTitle = null;
        target.mBackPic = null;
        // The listener is detached before the reference is dropped, so the view stops holding the
        // captured activity.
        this.viewBack.setOnClickListener(null);
        this.viewBack = null;
    }
}
