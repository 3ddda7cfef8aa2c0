/*
 * A fixed-height row of up to three circular avatars and a "more" marker. Each constructor
 * inflates the view's own layout into it, and onFinishInflate binds the four image views. setData
 * then hides all four, shows one avatar per supplied string up to three, and shows the marker only
 * past three. Until binding has set imgFirst, setData does nothing.
 */
package com.alvevel.commodity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvevel.reading.overseas.R;

import java.util.List;

import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;

import res.Drawables;
import res.Layouts;

public class UsersView extends FrameLayout {
    @BindView(R.id.imgFirst)
    ImageView imgFirst;
    @BindView(R.id.imgSecond)
    ImageView imgSecond;
    @BindView(R.id.imgThird)
    ImageView imgThird;
    @BindView(R.id.imgMore)
    ImageView imgMore;

    public UsersView(Context context) {
        super(context);
        inflateLayout();
    }

    public UsersView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public UsersView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    public void inflateLayout() {
        // Attaches the inflated children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(Layouts.viewUsers, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // After binding, the four image fields point at views inside the layout inflated above.
        ButterKnife.bind(this, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children, and the height is then overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height is always 34dp whatever the spec allows; the width takes the spec's size.
        int size = DeviceUtils.dpToPx(34, getContext());
        setMeasuredDimension(widthSize, size);
    }

    /**
     * Each string is passed to the image loader as the source of one avatar, with a default-avatar
     * placeholder.
     */
    public void setData(List<String> users) {
        if (imgFirst != null) {
            imgFirst.setVisibility(GONE);
            imgSecond.setVisibility(GONE);
            imgThird.setVisibility(GONE);
            imgMore.setVisibility(GONE);
            // For example, five strings show three avatars plus the marker, and an empty list
            // leaves all four hidden.
            int size = users.size();
            // A 1dp width is passed to every avatar load.
            int line = DeviceUtils.dpToPx(1, getContext());
            if (size > 0) {
                AppHolder.getInstance().getImageLoader().displayCircle(users.get(0),
                        imgFirst, Drawables.defaultAvatar, -1, line);
                imgFirst.setVisibility(VISIBLE);
            }

            if (size > 1) {
                AppHolder.getInstance().getImageLoader().displayCircle(users.get(1),
                        imgSecond, Drawables.defaultAvatar, -1, line);
                imgSecond.setVisibility(VISIBLE);
            }

            if (size > 2) {
                AppHolder.getInstance().getImageLoader().displayCircle(users.get(2),
                        imgThird, Drawables.defaultAvatar, -1, line);
                imgThird.setVisibility(VISIBLE);
            }

            if (size > 3) {
                // The marker only signals that more exist; the extra count is not shown.
                imgMore.setVisibility(VISIBLE);
            }
        }
    }
}
