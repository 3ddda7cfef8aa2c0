/*
 * Supplies the two pages of a pager: page 0 is a cover image that can rotate continuously, and
 * page 1 is scrollable lyric text. instantiateItem builds each page and keeps the newest cover and
 * lyric views in fields, and the public methods act on those views. Before a page exists, those
 * methods do nothing. Rotation state lives in three fields: the animator, the saved play time and
 * the rotateWanted flag. Together they let a spin resume at the same angle, or restart from zero
 * when resetForNewItem forces both pages to be rebuilt.
 */
package com.obvalia.daltenix.playlist.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import app.util.DrawableRes2;
import app.ids.LayoutIds;
import app.daltenix.StringRes;
import app.ui.base.AppInstance;

import lib.base.util.DisplayUtil;

public class SongContentPagerAdapter extends PagerAdapter {
    /**
     * This is null whenever the cover is not rotating, because setRotating creates it on start and
     * clears it on stop.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * This flag is read when a cover page is built, to decide whether it starts rotating. Only
     * resetForNewItem sets it.
     */
    private boolean rotateWanted = false;
    private final Context context;
    private ImageView coverView;
    private TextView lyricView;
    private final SongContentViewPager.CoverClickListener coverClickListener;
    /**
     * Holds the play time saved when rotation stops, so the next start resumes at the same angle.
     * resetCover sets it back to 0.
     */
    private long animationPlayTime;

    public SongContentPagerAdapter(Context context,
                                   SongContentViewPager.CoverClickListener coverClickListener) {
        this.context = context;
        this.coverClickListener = coverClickListener;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private View createCoverView() {
        coverView = new ImageView(context);

        int padding = DisplayUtil.dpToPx(10, context);
        coverView.setPadding(padding, padding, padding, padding);

        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setBackgroundResource(DrawableRes2.bg_round_black);

        // All sizes here are in dp. For a screen of 800 x 360 dp: width 560 and height 360; temp
        // is min(409, 288) = 288; more is 272; the top margin is 108.8 dp; the side is 268 dp.
        int width = (int) DisplayUtil.pxToDp(DisplayUtil.getScreenHeight(context), context) - 240;
        int height = (int)DisplayUtil.pxToDp(DisplayUtil.getScreenWidth(context),context);

        int temp = (int)(width * .73170733f);
        temp = Math.min(temp,(int)(height * .8f));

        int more = width -temp;

        // The clamp keeps the top margin from going negative.
        if (more<0){
            more = 0;
        }

        // Two fifths of the space left beside the cover goes above it as a top margin.
        int leftTop = DisplayUtil.dpToPx(2 * more / 5f, context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT
                , FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 20 dp reduction comes after the margin is worked out, so the margin stays the same.
        temp = temp - 20;
        params.height = DisplayUtil.dpToPx(temp, context);
        params.width = DisplayUtil.dpToPx(temp, context);
        params.topMargin = leftTop;
        params.gravity = Gravity.CENTER_HORIZONTAL;

        coverView.setLayoutParams(params);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(coverView);

        return frameLayout;
    }

    private View createLyricView(ViewGroup parent) {
        // The view is inflated against the parent but not attached, because instantiateItem adds
        // it to the container itself.
        lyricView = (TextView) LayoutInflater.from(context)
                .inflate(LayoutIds.textview_with_scrollbar, parent, false);

        lyricView.setTextColor(Color.WHITE);
        lyricView.setTextSize(15);
        lyricView.setLineSpacing(DisplayUtil.dpToPx(16, context), 1.0f);
        lyricView.setGravity(Gravity.CENTER);
        // This lets long lyrics scroll inside the page.
        lyricView.setMovementMethod(ScrollingMovementMethod.getInstance());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lyricView.setLayoutParams(params);

        int padding = DisplayUtil.dpToPx(20, context);
        lyricView.setPadding(padding,
                DisplayUtil.dpToPx(35, context), padding, DisplayUtil.dpToPx(45, context));
        return lyricView;
    }

    /**
     * Records whether the cover was spinning, then stops it and resets it to angle 0. Because
     * getItemPosition returns POSITION_NONE, notifyDataSetChanged then rebuilds both pages, and
     * the new cover picks up rotateWanted.
     */
    public void resetForNewItem() {
        rotateWanted = rotateAnimator != null;
        resetCover();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page object is its own view, so removing it is enough.
        container.removeView((View) object);
    }

    public void resetCover() {
        if (coverView == null) {
            return;
        }

        // Stopping saves the play time, which is then discarded, so the next start begins at 0
        // degrees.
        setRotating(false);
        animationPlayTime = 0;
        coverView.setRotation(0);
    }

    public void loadCover(String url) {
        if (coverView == null) {
            return;
        }

        AppInstance.get().getImageLoader().displayWithPlaceholder(url,
                coverView, DrawableRes2.play_cover_default);
    }

    public void showNetError() {
        if (lyricView != null) {
            lyricView.setText(context.getString(StringRes.net_err));
        }
    }

    public void showLyricText(String lyric) {
        if (lyricView != null) {
            lyricView.setText(lyric);
        }
    }

    public void setRotating(boolean rotating) {
        if (coverView == null) {
            return;
        }

        if (rotating) {
            // The guard stops repeated start calls from stacking animators.
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(coverView, "rotation", 0, 360);
                rotateAnimator.setDuration(20000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                // A repeat count of -1 means repeat forever, so the cover makes one full turn
                // every 20 seconds at constant speed.
                rotateAnimator.setRepeatCount(-1);
                rotateAnimator.start();
                // Seeking after start resumes at the saved angle. For example, a saved 5000 ms
                // gives 90 degrees.
                rotateAnimator.setCurrentPlayTime(animationPlayTime);
            }
        } else {
            if (rotateAnimator != null) {
                animationPlayTime = rotateAnimator.getCurrentPlayTime();
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            view = createCoverView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (coverClickListener != null) {
                        coverClickListener.onCoverClick();
                    }
                }
            });

            // Restores rotation on a cover that was rebuilt after resetForNewItem.
            setRotating(rotateWanted);
        } else {
            view = createLyricView(container);
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and re-create both pages.
        return POSITION_NONE;
    }
}
