/*
 * Binds ShellGetAlert's view fields to the views with their ids in a given layout, and fails with
 * a named field in the message when a view is missing or has the wrong type. It wires debounced
 * click listeners that send taps on tvAccept to onClickAccept and taps on tvVip to onClick. unbind
 * clears every bound field and listener, and it may run only once.
 */
package com.alvevel.reading.profile.achievement.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import cn.cydevex.ui.widget.LottieFixView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.ids.ViewIds;
public class ShellGetAlert_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds it null and throws.
     */
    private ShellGetAlert target;

    /**
     * The clickable views are kept here so unbind can detach their listeners after the target's
     * fields have been nulled.
     */
    private View acceptView;
    private View vipView;

    @UiThread
    public ShellGetAlert_ViewBinding(ShellGetAlert target, View source) {
        this.target = target;

        target.imgBg = Utils.findRequiredViewAsType(source, ViewIds.imgBg, "field 'imgBg'", LottieFixView.class);
        target.tvShell = Utils.findRequiredViewAsType(source, ViewIds.tvShell, "field 'tvShell'", TextView.class);
        View view;
        // The view is fetched as a plain View first so the same reference can both fill the typed
        // field and carry the click listener.
        view = Utils.findRequiredView(source, ViewIds.tvAccept, "field 'tvAccept' and method 'onClickAccept'");
        target.tvAccept = Utils.castView(view, ViewIds.tvAccept, "field 'tvAccept'", TextView.class);
        acceptView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickAccept();
            }
        });
        target.imgWord = Utils.findRequiredViewAsType(source, ViewIds.imgWord, "field 'imgWord'", ImageView.class);
        target.imgLight = Utils.findRequiredViewAsType(source, ViewIds.imgLight, "field 'imgLight'", ImageView.class);
        target.imgShow = Utils.findRequiredViewAsType(source, ViewIds.imgShow, "field 'imgShow'", LottieFixView.class);
        view = Utils.findRequiredView(source, ViewIds.tvVip, "field 'tvVip' and method 'onClick'");
        target.tvVip = Utils.castView(view, ViewIds.tvVip, "field 'tvVip'", TextView.class);
        vipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    /**
     * Clears target first, then every bound field, so any later access through the dialog sees
     * null instead of stale views.
     */
    @Override
    public void unbind() {
        ShellGetAlert target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imgBg = null;
        target.tvShell = null;
        target.tvAccept = null;
        target.imgWord = null;
        target.imgLight = null;
        target.imgShow = null;
        target.tvVip = null;

        // The listeners capture the target passed to the constructor, so removing them releases
        // that reference from the views.
        acceptView.setOnClickListener(null);
        acceptView = null;
        vipView.setOnClickListener(null);
        vipView = null;
    }
}
