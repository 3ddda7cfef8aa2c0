/*
 * Inflates a rounded card that shows a book cover, a difficulty badge, a label and a center icon,
 * and offers setters that callers use to fill or toggle each one. The view references are looked
 * up once in init during construction, so every setter relies on the inflated layout containing
 * those ids.
 */
package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.core.DrawableIds;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.util.DeviceUtils;
import com.alvevel.business.app.AppHolder;

public class BookDetailView extends CardView {
    private ImageView bookImage;
    private ImageView centerImage;
    private TextView difficultLabel;
    private TextView labelView;

    public BookDetailView(@NonNull Context context) {
        this(context, null);
    }

    public BookDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this card, so
     * findViewById on this card finds them right after.
     */
    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(ResourceIdsSeven.bookDetailView, this, true);

        // The corner radius is 8 dp, converted to pixels for the current screen density.
        setRadius(DeviceUtils.dpToPx(8.0F, context));
        setClipChildren(true);

        bookImage = findViewById(ResourceIdsNine.bookImg);
        centerImage = findViewById(ResourceIdsNine.centerImg);
        difficultLabel = findViewById(ResourceIdsNine.difficultText);
        labelView = findViewById(ResourceIdsNine.labelText);
    }

    public void setLabelVisible(boolean visible) {
        if (visible) {
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(GONE);
        }
    }

    /**
     * Loading goes through the app-wide image loader, which is given the placeholder drawable to
     * show in the cover view.
     */
    public void setBookImgUrl(String url) {
        AppHolder.getInstance().getImageLoader()
                .displayWithPlaceholder(url, bookImage, DrawableIds.bookPlaceholder);
    }

    public void setCenterClick(OnClickListener listener) {
        centerImage.setOnClickListener(listener);
    }

    public void setDifficult(int level) {
        // Turns a numeric level into a letter by adding it to 64: level 1 gives 65, which is 'A',
        // and level 3 gives 'C'; level 0 gives '@'.
        difficultLabel.setText(String.valueOf((char) (64 + level)));
    }

    public void setDifficult(String difficult) {
        // Unlike the int overload, a null value is rejected with an exception instead of being
        // shown.
        if (null == difficult) {
            throw new RuntimeException("string difficult mut not be null");
        }
        difficultLabel.setText(difficult);
    }

    public void setDifficultBgColor(String color) {
        // A null or empty color leaves the current tint unchanged; any other string goes to
        // Color.parseColor, which throws IllegalArgumentException if it cannot parse the value.
        if (!TextUtils.isEmpty(color)) {
            difficultLabel.setBackgroundTintList(
                    ColorStateList.valueOf(Color.parseColor(color)));
        }
    }

    public void setIsRetry(boolean isRetry) {
        if (!isRetry) {
            centerImage.setImageResource(DrawableIds.centerIconNormal);
        } else {
            centerImage.setImageResource(DrawableIds.centerIconRetry);
        }
    }

    public void setRetryShow(boolean show) {
        if (show) {
            centerImage.setVisibility(VISIBLE);
        } else {
            centerImage.setVisibility(GONE);
        }
    }
}
