package cn.cydevex.ui.widget.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;

/**
 * The header or footer shown while a list is pulled past its edge. Subclasses draw the indicator:
 * pull, release and refreshing states arrive through the on* hooks.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final FrameLayout innerLayout;
    protected final ImageView headerImage;
    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation scrollDirection;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
            TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.scrollDirection = scrollDirection;

        innerLayout = new FrameLayout(context);
        headerImage = new ImageView(context);
        innerLayout.addView(headerImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The inner layout sits against the edge the list is pulled from.
        int gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
        addView(innerLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, gravity));

        int defaultResId = getDefaultDrawableResId();
        if (defaultResId != 0) {
            Drawable drawable = context.getResources().getDrawable(defaultResId, null);
            headerImage.setImageDrawable(drawable);
            onDrawableSet(drawable);
        }
        reset();
    }

    /**
     * Height of the indicator: a pull of at least this far refreshes on release.
     */
    public final int getContentSize() {
        return innerLayout.getHeight();
    }

    public final void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public final void onPullProgress(float scaleOfLayout) {
        onPull(scaleOfLayout);
    }

    public final void pullToRefresh() {
        onPullToRefresh();
    }

    public final void releaseToRefresh() {
        onReleaseToRefresh();
    }

    public final void refreshing() {
        onRefreshing();
    }

    public final void reset() {
        onReset();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onDrawableSet(Drawable imageDrawable);

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onRefreshing();

    protected abstract void onReset();
}
