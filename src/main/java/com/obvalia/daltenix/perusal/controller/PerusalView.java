/*
 * Screen-side contract the perusal presenter drives: it exposes the host Activity, the pager
 * position and per-item enabling, and shows the node index, progress, level and loading state.
 */
package com.obvalia.daltenix.perusal.controller;

import android.app.Activity;

public interface PerusalView {

    Activity getActivity();

    void setCurrentItem(int position);

    void setItemEnabled(int position, boolean enable);

    void showNodeIndex(int position);

    void showProgress(int role);

    void showLevel(int level);

    int getViewPagerCurrentItem();

    void bindView();

    void UnbindView();

    void setLoading(boolean loading);

    void notifyAdapter();
}
