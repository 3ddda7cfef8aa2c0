/*
 * Wires CartoonVideoActivityV2 to its inflated layout. The constructor looks up each required view
 * by resource id, stores it in the activity's field where there is one, and attaches debouncing
 * click listeners that forward to the activity's handlers. The description strings appear in the
 * exception raised when a view is missing or of the wrong type. unbind undoes all of this and may
 * be called only once.
 */
package com.alvevel.cartoon.video.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.cartoon.image.DlnaView;

import res.ResourceIds;
/**
 * Views carrying listeners are kept here so unbind can detach them after the activity's own fields
 * are nulled.
 */
public class CartoonVideoActivityV2_ViewBinding implements Unbinder {
    private CartoonVideoActivityV2 target;
    private View closeView;
    private View restartView;
    private View wxCircleView;
    private View wxFriendView;
    private View qqFriendView;
    private View weiboView;
    /**
     * Refers to the same view as target.tvRestartNum, kept separately because unbind clears the
     * activity field first.
     */
    private View restartNumView;

    @UiThread
    public CartoonVideoActivityV2_ViewBinding(final CartoonVideoActivityV2 target, View source) {
        this.target = target;
        target.vReStartLayout = Utils.findRequiredViewAsType(source, ResourceIds.vgRestart, "field 'vReStartLayout'", ViewGroup.class);
        // The countdown text is both a bound field and a restart trigger, so tapping it replays
        // just like the restart icon.
        View view = Utils.findRequiredView(source, ResourceIds.tvRestartNum, "field 'tvRestartNum' and method 'onRestartVideo'");
        target.tvRestartNum = Utils.castView(view, ResourceIds.tvRestartNum, "field 'tvRestartNum'", TextView.class);
        this.restartNumView = view;
        // The debouncing listener drops a click that arrives before the previous one is
        // re-enabled, so a fast double tap restarts only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartVideo();
            }
        });
        // All four share views forward the clicked view to onShareVideo, which chooses the channel
        // by its id.
        View view2 = Utils.findRequiredView(source, ResourceIds.ivWXCircle, "field 'ivWxCircle' and method 'onShareVideo'");
        target.ivWxCircle = Utils.castView(view2, ResourceIds.ivWXCircle, "field 'ivWxCircle'", TextView.class);
        this.wxCircleView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareVideo(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, ResourceIds.ivWXFriend, "field 'ivWxFriend' and method 'onShareVideo'");
        target.ivWxFriend = Utils.castView(view3, ResourceIds.ivWXFriend, "field 'ivWxFriend'", TextView.class);
        this.wxFriendView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareVideo(p0);
            }
        });
        View view4 = Utils.findRequiredView(source, ResourceIds.ivQQFriend, "field 'ivQQFriend' and method 'onShareVideo'");
        target.ivQQFriend = Utils.castView(view4, ResourceIds.ivQQFriend, "field 'ivQQFriend'", TextView.class);
        this.qqFriendView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareVideo(p0);
            }
        });
        View view5 = Utils.findRequiredView(source, ResourceIds.ivWeibo, "field 'ivWeibo' and method 'onShareVideo'");
        target.ivWeibo = Utils.castView(view5, ResourceIds.ivWeibo, "field 'ivWeibo'", TextView.class);
        this.weiboView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareVideo(p0);
            }
        });
        // dlnaView is bound without a click listener; initListeners sets its action listener.
        target.dlnaView = Utils.findRequiredViewAsType(source, ResourceIds.viewDlna, "field 'dlnaView'", DlnaView.class);
        // The close and restart icons have no activity fields; they are only wired to handlers.
        View view6 = Utils.findRequiredView(source, ResourceIds.ivClose, "method 'onClose'");
        this.closeView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose();
            }
        });
        View view7 = Utils.findRequiredView(source, ResourceIds.ivRestart, "method 'onRestartVideo'");
        this.restartView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestartVideo();
            }
        });
    }

    /**
     * Clearing target first makes a second call throw. Removing the listeners drops their captured
     * reference to the activity.
     */
    @Override
    @CallSuper
    public void unbind() {
        CartoonVideoActivityV2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.vReStartLayout = null;
        target.tvRestartNum = null;
        target.ivWxCircle = null;
        target.ivWxFriend = null;
        target.ivQQFriend = null;
        target.ivWeibo = null;
        target.dlnaView = null;
        this.restartNumView.setOnClickListener(null);
        this.restartNumView = null;
        this.wxCircleView.setOnClickListener(null);
        this.wxCircleView = null;
        this.wxFriendView.setOnClickListener(null);
        this.wxFriendView = null;
        this.qqFriendView.setOnClickListener(null);
        this.qqFriendView = null;
        this.weiboView.setOnClickListener(null);
        this.weiboView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.restartView.setOnClickListener(null);
        this.restartView = null;
    }
}
