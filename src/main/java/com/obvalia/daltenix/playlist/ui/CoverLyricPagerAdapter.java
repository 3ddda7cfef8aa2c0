/*
 * Drives the two pages of the song pager: page 0 is a cover image that spins while playing, page 1
 * is a scrollable lyric text. The pager calls instantiateItem to build each page, and the builders
 * keep the newest cover and lyric views in fields. Later calls such as loadCover, setLyricText and
 * setRotating act on those fields and do nothing before the views exist. A single ObjectAnimator
 * drives the spin; its play time is saved when it stops, so the next start resumes from the same
 * angle. resetCover makes the pager rebuild both pages and restarts the spin from zero if it was
 * running.
 */
package com.obvalia.daltenix.playlist.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;

import app.core.DrawableIds;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsSeven;

/**
 * 封面与字幕两页的PagerAdapter
 */

public class CoverLyricPagerAdapter extends PagerAdapter {

    /**
     * Latest cover image built by createCoverView; it is null until page 0 is instantiated.
     */
    private ImageView coverView;
    /**
     * Latest lyric TextView built by createLyricView; it is null until page 1 is instantiated.
     */
    private TextView lyricView;

    /**
     * Non-null only while spinning; setRotating(false) cancels it and sets it back to null.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Play time saved when the spin stops, used to resume at the same angle; resetRotation sets it
     * back to 0.
     */
    private long rotationTime;
    /**
     * Records whether the cover was spinning when resetCover ran, so the rebuilt cover page starts
     * spinning again.
     */
    private boolean rotating = false;
    private final SongContentViewPager.CoverClickListener coverClickListener;

    public CoverLyricPagerAdapter(Context context, SongContentViewPager.CoverClickListener listener) {
        super();
        this.context = context;
        this.coverClickListener = listener;
    }

    private final Context context;

    @Override
    public int getCount() {
        // Fixed at two pages: cover at 0, lyrics at 1.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page
        // instead of keeping the old views.
        return POSITION_NONE;
    }

    public void resetCover() {
        // The spin state must be read before resetRotation sets rotateAnimator to null.
        rotating = rotateAnimator != null;
        resetRotation();
        // This rebuilds both pages through instantiateItem, where page 0 calls setRotating with
        // the saved flag.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void resetRotation() {
        if (coverView == null) {
            return;
        }

        // setRotating(false) stores the current play time, so rotationTime has to be zeroed after
        // it and not before.
        setRotating(false);
        rotationTime = 0;
        coverView.setRotation(0);
    }

    public void loadCover(String url) {
        if (coverView != null) {
            // The placeholder drawable shows until the image loader finishes with the url.
            AppHolder.getInstance().getImageLoader().displayWithPlaceholder(url, coverView, DrawableIds.hotcourse_background_pic);
        }
    }

    public void showEmptyLyric() {
        if (lyricView != null) {
            lyricView.setText(context.getString(ResourceIdsSeven.lyric_empty));
        }
    }

    public void setLyricText(String text) {
        if (lyricView != null) {
            lyricView.setText(text);
        }
    }

    public void setRotating(boolean rotating) {
        if (coverView == null) {
            return;
        }

        if (rotating) {

            // If an animator already exists, a second start request is ignored, so the spin does
            // not restart from the beginning.
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(
                        coverView, "rotation", new float[]{0, 360f});
                // One full turn takes 20 seconds at constant speed and repeats until cancelled.
                rotateAnimator.setDuration(20000);
                rotateAnimator.setInterpolator(new LinearInterpolator());
                rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                rotateAnimator.start();
                // The animator is seeked after start so the angle picks up where the last stop
                // left it; for example, 5000 ms gives 90 degrees.
                rotateAnimator.setCurrentPlayTime(rotationTime);
            }
        } else {
            if (rotateAnimator != null) {
                // The play time is read before cancel so the next start can resume from it.
                rotationTime = rotateAnimator.getCurrentPlayTime();
                rotateAnimator.cancel();
                rotateAnimator = null;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View resultView;
        if (position == 0) {
            resultView = createCoverView();
            resultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (coverClickListener != null) {
                        coverClickListener.onCoverClick();
                    }
                }
            });

            // Restores the spin state captured by resetCover on the newly created cover view.
            setRotating(rotating);
        } else {
            resultView = createLyricView(container);
        }

        container.addView(resultView);
        return resultView;
    }

    private View createCoverView() {
        coverView = new ImageView(context);
        int padding = DeviceUtils.dpToPx(10, context);
        coverView.setPadding(padding, padding, padding, padding);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setBackgroundResource(DrawableIds.icon_cover_photo_background);

        // Portrait width in dp minus 240. For example, a 360 dp width gives 120.
        int screenWidth = (int) DeviceUtils.pxToDp(DeviceUtils.getPortraitWidth(context), context) - 240;
        // Uses the smaller of the two bounds. With 120 and a landscape width of 640 dp, min(87,
        // 512) gives 87.
        int coverSize = Math.min((int) (screenWidth * 0.73170733f),
                (int) ((int) DeviceUtils.pxToDp(DeviceUtils.getLandscapeWidth(context), context) * 0.8f));

        // Space left over by the cover in dp, here 120 - 87 = 33, clamped at 0.
        int topMargin = screenWidth - coverSize;
        topMargin = topMargin < 0 ? 0 : topMargin;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The view is 20 dp smaller than coverSize (87 gives 67 dp), which leaves room for the 10
        // dp padding on each side.
        params.height = DeviceUtils.dpToPx(coverSize - 20, context);
        params.width = DeviceUtils.dpToPx(coverSize - 20, context);
        // Two fifths of the spare space goes above the cover; 33 gives 13.2 dp.
        params.topMargin = DeviceUtils.dpToPx(topMargin * 2 / 5f, context);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        coverView.setLayoutParams(params);

        // The cover is wrapped in a full-page FrameLayout so the margin and horizontal centering
        // take effect; the click listener is set on this wrapper.
        FrameLayout frameLayout = new FrameLayout(context);

        ViewGroup.LayoutParams frameLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(frameLayoutParams);

        frameLayout.addView(coverView);

        return frameLayout;
    }

    private View createLyricView(ViewGroup container) {
        // Inflated with attachToRoot false because instantiateItem adds the view to the container
        // itself.
        lyricView = (TextView) LayoutInflater.from(context).inflate(ResourceIdsEight.vg_lyric_sprite, container, false);
        lyricView.setTextColor(Color.WHITE);
        lyricView.setTextSize(15);
        lyricView.setLineSpacing(DeviceUtils.dpToPx(16, context), 1);
        lyricView.setGravity(Gravity.CENTER);
        // ScrollingMovementMethod lets long lyrics scroll inside the TextView.
        lyricView.setMovementMethod(ScrollingMovementMethod.getInstance());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lyricView.setLayoutParams(params);

        int padding = DeviceUtils.dpToPx(20, context);
        int topPadding = DeviceUtils.dpToPx(35, context);
        int bottomPadding = DeviceUtils.dpToPx(45, context);
        lyricView.setPadding(padding, topPadding, padding, bottomPadding);

        return lyricView;
    }
}
