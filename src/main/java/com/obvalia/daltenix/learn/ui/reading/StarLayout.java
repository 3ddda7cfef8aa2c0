/*
 * Shows a horizontal row of star images and fills the first N of them to display a score.
 * Attributes choose the star count and the filled and empty images. The constructor chain reads
 * them and builds the stars, all empty, and setScore later swaps images on those existing
 * children.
 */
package com.obvalia.daltenix.learn.ui.reading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.core.DrawableIds;
import res.ResourceIds;
public class StarLayout extends LinearLayout {
    private int starCount;
    private int filledStarRes = DrawableIds.starFilled;
    private int emptyStarRes = DrawableIds.starEmpty;

    public StarLayout(Context context) {
        this(context, null);
    }

    public StarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        buildStars(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.starLayout);

        // -1 marks a missing attribute, so the count defaults to 3.
        this.starCount = array.getInt(ResourceIds.starLayoutCount, -1);
        if (this.starCount == -1) {
            this.starCount = 3;
        }

        this.filledStarRes = array.getResourceId(ResourceIds.starLayoutFilledStar, DrawableIds.starFilled);
        this.emptyStarRes = array.getResourceId(ResourceIds.starLayoutEmptyStar, DrawableIds.starEmpty);

        // Releases the TypedArray once all values have been copied into fields.
        array.recycle();
    }

    private void buildStars(Context context) {
        setOrientation(HORIZONTAL);
        for (int index = 0; index < this.starCount; index++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(this.emptyStarRes);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Equal weights split the row's spare width evenly among the stars.
            layoutParams.weight = 1f;
            imageView.setLayoutParams(layoutParams);

            addView(imageView);
        }
    }

    public void setScore(int score) {
        // Scores above starCount change nothing, and a score of zero or less leaves every star
        // empty. Example: 3 stars and score 2 show filled, filled, empty.
        if (score <= starCount) {
            for (int index = 0; index < starCount; index++) {
                // Relies on the children being exactly the stars added by buildStars, in order.
                ImageView imageView = (ImageView) getChildAt(index);
                if (index < score) {
                    imageView.setImageResource(this.filledStarRes);
                } else {
                    imageView.setImageResource(this.emptyStarRes);
                }
            }
        }
    }
}
