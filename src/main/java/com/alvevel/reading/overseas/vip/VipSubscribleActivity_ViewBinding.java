/*
 * Connects VipSubscribleActivity's view fields to the views in its layout and clears them again.
 * The constructor looks up each field's id under the given source view and assigns it. unbind sets
 * the same twelve fields back to null. One binding instance serves one activity and can be unbound
 * only once.
 */
package com.alvevel.reading.overseas.vip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.LottieFixView;

import com.alvevel.inter.reading.R;

public class VipSubscribleActivity_ViewBinding implements Unbinder {
    private VipSubscribleActivity target;

    @UiThread
    public VipSubscribleActivity_ViewBinding(VipSubscribleActivity target, View source) {
        this.target = target;

        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        target.mLottieView = Utils.findRequiredViewAsType(source, R.id.lottie_continue, "field 'mLottieView'", LottieFixView.class);
        target.mTvContinue = Utils.findRequiredViewAsType(source, R.id.tv_continue, "field 'mTvContinue'", TextView.class);
        target.mTvOr = Utils.findRequiredViewAsType(source, R.id.tv_or, "field 'mTvOr'", TextView.class);
        target.mTryLimitedRoot = Utils.findRequiredViewAsType(source, R.id.try_limited_root, "field 'mTryLimitedRoot'", ConstraintLayout.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvTryLimited = Utils.findRequiredViewAsType(source, R.id.tv_try_limited, "field 'mTvTryLimited'", TextView.class);
        // Plain findRequiredView is enough here because mClWatchAdRoot is declared as View, so no
        // type check is needed.
        target.mClWatchAdRoot =  Utils.findRequiredView(source, R.id.watch_ad_root, "field 'mClWatchAdRoot'");
        target.mTvWatchAd = Utils.findRequiredViewAsType(source, R.id.tv_watch_ad, "field 'mTvWatchAd'", TextView.class);
        target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'mRoot'", ViewGroup.class);
        target.mLlPlanGroup = Utils.findRequiredViewAsType(source, R.id.ll_plan_group, "field 'mLlPlanGroup'", ConstraintLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        VipSubscribleActivity target = this.target;
        // The target reference is cleared before the fields, so a second unbind throws instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvClose = null;
        target.mLottieView = null;
        target.mTvContinue = null;
        target.mTvOr = null;
        target.mTryLimitedRoot = null;
        target.mTvTitle = null;
        target.mTvTryLimited = null;
        target.mClWatchAdRoot = null;
        target.mTvWatchAd = null;
        target.mTvProtocol = null;
        target.mRoot = null;
        target.mLlPlanGroup = null;
    }
}
