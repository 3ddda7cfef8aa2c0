/*
 * Wires an activity's pager indicator, pager and back-button view out of a root view, routes
 * back-button clicks to the activity's onBackClick, and unbind later clears those references;
 * unbind may run only once per binding.
 */
package com.obvalia.daltenix.list.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvevel.business.widget.SimpleViewPagerIndicator;

import res.ResourceIds;

public class BookDifficultyListActivity_ViewBinding implements Unbinder {
    private BookDifficultyListActivity target;

    /**
     * Kept only so unbind can detach the click listener, which captures the activity.
     */
    private View backButtonView;

    @UiThread
    public BookDifficultyListActivity_ViewBinding(final BookDifficultyListActivity activity, View source) {
        this.target = activity;

        // Butter Knife throws if the view is absent or of another type; the quoted text names the
        // field in that error.
        activity.simpleViewPagerIndicator = Utils.findRequiredViewAsType(source, ResourceIds.id_indicator, "field 'simpleViewPagerIndicator'", SimpleViewPagerIndicator.class);
        activity.noScrollViewPager = Utils.findRequiredViewAsType(source, ResourceIds.noscrollViewpager, "field 'noScrollViewPager'", NoScrollViewPager.class);
        backButtonView = Utils.findRequiredView(source, ResourceIds.backview, "method 'onBackClick'");
        // Debouncing drops clicks that arrive while an earlier click is still being posted.
        backButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onBackClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BookDifficultyListActivity target = this.target;
        // A second unbind call fails here because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleViewPagerIndicator = null;
        target.noScrollViewPager = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
