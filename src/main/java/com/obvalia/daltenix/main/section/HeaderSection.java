/*
 * Builds the header block for the main page list: a RelativeLayout holding a BookMainTopHeadView,
 * with a LevelSection over the head view's level RecyclerView and a BannerSection over its banner.
 * getView() returns that container. refresh() rebinds the levels every time, while the banner
 * loads only if it has no items yet.
 */
package com.obvalia.daltenix.main.section;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import res.ResourceIds;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.daltenix.main.ui.BookMainTopHeadView;

import org.jetbrains.annotations.NotNull;

public final class HeaderSection {
    @NotNull
    private RelativeLayout container;

    @NotNull
    private BaseActivity activity;

    @NotNull
    private BookMainTopHeadView headView;

    @NotNull
    private LevelSection levelSection;

    @NotNull
    private BannerSection bannerSection;

    public HeaderSection(@NotNull  BaseActivity activity) {
        this.activity = activity;
        container = new RelativeLayout(this.activity);
        // AbsListView.LayoutParams is the parameter type list views expect on their child views.
        // Here the container matches the list width and wraps its content height.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        headView = new BookMainTopHeadView(this.activity, null, 0, 6, null);
        container.addView(headView);
        levelSection = new LevelSection(this.activity,
                (RecyclerView) headView.findCachedViewById(ResourceIds.levelRecycler));
        bannerSection = new BannerSection(this.activity, headView);
    }

    @NotNull
    public final RelativeLayout getView() {
        return container;
    }

    public final void refresh() {
        levelSection.bindLevels();
        bannerSection.load();
    }
}
