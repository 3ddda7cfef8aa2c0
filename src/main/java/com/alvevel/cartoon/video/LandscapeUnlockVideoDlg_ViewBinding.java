/*
 * Connects a LandscapeUnlockVideoDlg to its background image and its two share buttons by id.
 * Clicks on both buttons are routed to onClickShare, which tells them apart by view id. Each
 * lookup throws if the id is missing or the view has the wrong type. unbind clears the fields and
 * detaches both click listeners.
 */
package com.alvevel.cartoon.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import res.ResourceIds;
public class LandscapeUnlockVideoDlg_ViewBinding implements Unbinder {
    private LandscapeUnlockVideoDlg target;

    /**
     * These two fields keep the button views so that unbind can remove the click listeners set on
     * them.
     */
    private View viewShareLeft;
    private View viewShare;

    @UiThread
    public LandscapeUnlockVideoDlg_ViewBinding(LandscapeUnlockVideoDlg target, View source) {
        this.target = target;

        target.imgBg = Utils.findRequiredViewAsType(source, ResourceIds.img_bg, "field 'imgBg'", ImageView.class);

        View view;
        target.buttonLeft = Utils.castView(view = Utils.findRequiredView(source, ResourceIds.text_share_left, "field 'buttonLeft' and method 'onClickShare'"), ResourceIds.text_share_left, "field 'buttonLeft'", TextView.class);
        viewShareLeft = view;
        // The debouncing listener ignores further clicks on any debounced view until the main
        // thread has run again, so a quick double tap calls onClickShare only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickShare(view);
            }
        });

        target.buttonRight = Utils.castView(view = Utils.findRequiredView(source, ResourceIds.text_share, "field 'buttonRight' and method 'onClickShare'"), ResourceIds.text_share, "field 'buttonRight'", TextView.class);
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickShare(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        LandscapeUnlockVideoDlg target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgBg = null;
        target.buttonLeft = null;
        target.buttonRight = null;

        // The removed listeners capture the target dialog, so clearing them drops the buttons'
        // references to it.
        viewShareLeft.setOnClickListener(null);
        viewShareLeft = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
    }
}
