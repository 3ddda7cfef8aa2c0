/*
 * Load-more footer that maps each state to two pieces: the animation run by LoadingMoreController,
 * and an inflated view that is visible only in the error state, where it receives the retry click.
 */
package com.alvevel.business.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.ids.LayoutIds;

public class BaseLoadingMoreHolder extends LoadingMoreView {
    private View loadingView;
    private LoadingMoreController controller;

    public BaseLoadingMoreHolder(Context context) {
        super(context);
        initViews();
    }

    public BaseLoadingMoreHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BaseLoadingMoreHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        controller = new LoadingMoreController(this);
        // Inflated without attaching so that it can be added and hidden explicitly; it starts out
        // hidden.
        loadingView = LayoutInflater.from(getContext()).inflate(LayoutIds.loadingMore, this, false);
        addView(loadingView);
        loadingView.setVisibility(GONE);
    }

    @Override
    void onIdle() {
        super.onIdle();
    }

    @Override
    void onError() {
        super.onError();

        loadingView.setVisibility(VISIBLE);
        // The animation is hidden while the error view shows, and the two swap back in onLoading.
        controller.setLoadingVisible(false);
    }

    @Override
    void onComplete() {
        super.onComplete();
        controller.stop();
        loadingView.setVisibility(GONE);
    }

    @Override
    void onLoading() {
        super.onLoading();

        controller.setLoadingVisible(true);
        controller.start();
        loadingView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation when the footer leaves the window.
        controller.stop();
    }

    @Override
    public void setErrorClickListener(OnClickListener listener) {
        loadingView.setOnClickListener(listener);
    }
}
