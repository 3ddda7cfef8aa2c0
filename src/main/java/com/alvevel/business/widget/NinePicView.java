/*
 * Grid of picture cells built on BaseNinePicView. Each cell is a rounded-corner, center-cropped
 * image with a fixed size and right and bottom spacing. bindData loads the picture's path into a
 * cell and tags the cell with its position. Width, height and spacing default to 75, 75 and 10 dp,
 * scaled by 1.5 on large screens. Width and height are computed once and cached, or set directly
 * by the caller.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoaderManager;
import cn.cydevex.util.DeviceUtils;
import com.obvalia.image.Picture;

public class NinePicView extends BaseNinePicView<Picture> {

    private static final int DEFAULT_IMG_HEIGHT_DP = 75;

    private static final int DEFAULT_IMG_WIDTH_DP = 75;

    private boolean mCanLoadImg = true;

    /**
     * 0 means not yet computed; getNormalHeight fills it on first use, so setting it back to 0
     * restores the default.
     */
    private int mNormalHeight = 0;

    private int mNormalWidth = 0;

    private int mRadius = 0;

    public NinePicView(Context context) {
        super(context);
    }

    /**
     * The 1.5 factor applies after the dp-to-pixel conversion and is truncated, so a 150 px
     * default becomes 225 px on a large screen.
     */
    public int getNormalHeight() {
        if (mNormalHeight == 0) {
            mNormalHeight = DeviceUtils.dpToPx(DEFAULT_IMG_HEIGHT_DP, getContext());
            if (DeviceUtils.isLargeScreen(getContext())) {
                mNormalHeight = (int) (mNormalHeight * 1.5f);
            }
        }
        return mNormalHeight;
    }

    public int getNormalWidth() {
        if (mNormalWidth == 0) {
            mNormalWidth = DeviceUtils.dpToPx(DEFAULT_IMG_WIDTH_DP, getContext());
            if (DeviceUtils.isLargeScreen(getContext())) {
                mNormalWidth = (int) (mNormalWidth * 1.5f);
            }
        }
        return mNormalWidth;
    }

    /**
     * Not cached; it is recomputed on each call, and each cell calls it twice, once per margin.
     */
    public int getSpacing() {
        int spacing = DeviceUtils.dpToPx(10, getContext());
        if (DeviceUtils.isLargeScreen(getContext())) {
            spacing = (int) (spacing * 1.5f);
        }

        return spacing;
    }

    /**
     * mRadius is read only when a cell is created, so setImageRadius affects cells created after
     * it is called.
     */
    @Override
    public View getView() {
        CornerImageView imageView = new CornerImageView(getContext());
        imageView.setCornerRadii(mRadius, mRadius, mRadius, mRadius);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(getNormalWidth(), getNormalHeight());
        lp.bottomMargin = getSpacing();
        lp.rightMargin = getSpacing();
        imageView.setLayoutParams(lp);

        return imageView;
    }

    public void onBindView(ImageView view, Picture item) {
    }

    public void onItemClicked(View v, int position, Picture item) {
    }

    /**
     * Takes dp and stores pixels.
     */
    public void setImageRadius(int radiusInDp) {
        this.mRadius = DeviceUtils.dpToPx(radiusInDp, getContext());
    }

    public void setNormalHeight(int normalHeight) {
        this.mNormalHeight = normalHeight;
    }

    public void setNormalWidth(int normalWidth) {
        this.mNormalWidth = normalWidth;
    }

    @Override
    public void bindData(View view, Picture picture, int position) {
        ImageView imageView = (ImageView) view;
        ImageLoaderManager.getInstance().displayImage(picture.getPath(), imageView);
        // The tag is overwritten on each bind, so a reused cell always carries its latest
        // position.
        view.setTag(position);
    }

    public NinePicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NinePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
