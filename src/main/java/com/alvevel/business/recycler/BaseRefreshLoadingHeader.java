/*
 * Pull-to-refresh header that drives LoadingMoreController from the refresh frame's UI callbacks.
 * Prepare makes the indicator visible, begin starts it, complete passes to the controller's
 * completion step, and reset stops it. Pull position changes are ignored.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class BaseRefreshLoadingHeader extends FrameLayout implements PtrUIHandler {

    private LoadingMoreController controller;

    public BaseRefreshLoadingHeader(Context context) {
        super(context);
        initController();
    }

    public BaseRefreshLoadingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController();
    }

    public BaseRefreshLoadingHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initController();
    }

    private void initController() {
        controller = new LoadingMoreController(this);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        controller.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        controller.setLoadingVisible(true);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        controller.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        controller.complete();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops on detach as well, which covers a header removed before the frame sends a reset.
        controller.stop();
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Overrides the view's own background handling: the color goes to the controller, and this
        // call leaves the FrameLayout background unchanged.
        controller.setBackgroundColor(color);
    }
}
