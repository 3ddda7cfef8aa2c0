/*
 * Pull-to-refresh loading layout that plays a nine-frame animation while refreshing, changing the
 * header image every 100 ms. The constructor sets the inner layout to 85 dp tall and full width.
 * Unless the attributes give a background, it also paints the root view a fixed colour.
 * onRefreshing posts a runnable that re-posts itself, and onReset and detaching from the window
 * remove it. Pull progress and the pull and release states cause no visual change.
 */
package cn.cydevex.ui.widget.pulltorefresh.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshBase;
import cn.cydevex.util.DeviceUtils;

import androidx.core.content.ContextCompat;

import res.ChannelFactory;
import res.DrawableResources;

@SuppressLint("ViewConstructor")
public class SubmarineLoadingLayout extends LoadingLayout {

	public SubmarineLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// The layout params may be absent, and in that case the superclass's size is kept.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) innerLayout.getLayoutParams();
		if (null != lp) {
			lp.height = DeviceUtils.dpToPx(85, getContext());
			lp.width = LayoutParams.MATCH_PARENT;
		}

		View rootv = innerLayout.getRootView();
		// The colour is applied only when no background attribute was given, so a value from XML
		// wins.
		if (!attrs.hasValue(ChannelFactory.attrBackground) && null != rootv) {
			rootv.setBackgroundColor(Color.parseColor("#39aee2"));
		}
	}

	@Override
	protected int getDefaultDrawableResId() {
		return DrawableResources.submarineFrame1;
	}

	@Override
	protected void onDrawableSet(Drawable imageDrawable) {

	}

	@Override
	protected void onRefreshing() {
		startAnimation();
	}

	@Override
	protected void onReset() {
		stopAnimation();
	}

	@Override
	protected void onPull(float scaleOfLayout) {
	}

	private int[] resourceIds = new int[] {
			DrawableResources.submarineFrame1,
			DrawableResources.submarineFrame2,
			DrawableResources.submarineFrame3,
			DrawableResources.submarineFrame4,
			DrawableResources.submarineFrame5,
			DrawableResources.submarineFrame6,
			DrawableResources.submarineFrame7,
			DrawableResources.submarineFrame8,
			DrawableResources.submarineFrame9,
	};

	private int resourceIndex = 0;

	/**
	 * The index advances before it is read, so from the start the first frame shown is the second
	 * entry; after index 8 it wraps to 0. The index is never reset, so a new refresh resumes where
	 * the last one stopped.
	 */
	private int getResourceId() {
		resourceIndex++;
		if (resourceIndex >= resourceIds.length) {
			resourceIndex = 0;
		}
		return resourceIds[resourceIndex];
	}

	// Shows the next animation frame and schedules the one after it
	private Runnable frameUpdater = new Runnable() {
		@Override
		public void run() {
			Drawable drawable = ContextCompat.getDrawable(getContext(), getResourceId());
			headerImage.setImageDrawable(drawable);
			SubmarineLoadingLayout.this.postDelayed(frameUpdater, 100);
		}
	};

	@Override
	protected void onReleaseToRefresh() {}

	@Override
	protected void onPullToRefresh() {}

	private void startAnimation() {
		// Removing pending posts first keeps a single frame chain running if refreshing starts
		// again before a reset.
		removeCallbacks(frameUpdater);
		postDelayed(frameUpdater, 100);
	}

	private void stopAnimation() {
		removeCallbacks(frameUpdater);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}
}
